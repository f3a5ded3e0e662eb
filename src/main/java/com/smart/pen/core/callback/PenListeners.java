/*
 * Declares the callback interfaces through which pen frames, single points, location changes and
 * connection state changes reach listeners. The class only groups them; implementations and the
 * code that calls them are elsewhere.
 */
package com.smart.pen.core.callback;

import com.smart.pen.core.model.PenFrame;
import com.smart.pen.core.model.PenPoint;
import com.smart.pen.core.symbol.ConnectState;
import com.smart.pen.core.symbol.LocationState;

import java.util.HashMap;

public class PenListeners {

    public interface SceneCallback {
        void onFrameReceived(PenFrame penFrame);
        void onFramesReceived(HashMap<String, PenFrame> penMap);
    }

    public interface PointListener {
        void onPointReceived(final PenPoint point);
    }

    public interface LocationListener {
        void onLocationChanged(PenPoint pre, PenPoint location, LocationState isFresh);
    }

    public interface ConnectStateListener {
        /**
         * The pen is identified by its address string.
         */
        void onConnectStateChanged(String penAddr, ConnectState connectionState);
    }
}

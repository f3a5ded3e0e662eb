/*
 * Groups the listener interfaces for pen events. PenServiceManager turns SDK events into the
 * wrapper types and calls ConnectionListener, PenDataListener and PageListener with them; each
 * holds one or two callbacks and no state.
 */
package com.example.stukid.penwrapper;

import com.smart.pen.core.symbol.LocationState;

import java.util.HashMap;

/**
 *  Callback interfaces used by PenServiceManager
 */
public class PenCallbacks {
    public interface ConnectionListener
    {
        void onConnectionStateChanged(String stuId, ConnectionState newState);
    }

    /**
     * calls upon pendata received
     */
    public interface LocationListener
    {
        void onLocationChanged(PenPacket penPacket, PenPacket oldPenPacket, LocationState locationState);

    }

    public interface PageListener
    {
        void onPageReceived(PenPageInfo pd);

        /**
         * Keys are copied unchanged from the SDK's frame map, and each value holds only the ids
         * copied from that frame.
         */
        void onPagesReceived(HashMap<String,PenPageInfo> penPages);
    }

    public interface PenDataListener {
        void onPenDataReceived(PenPacket packet);
    }
}

/*
 * Wraps a bound Android pen service as a process-wide singleton. bindPenService starts the service
 * if it is not running and binds to it, and onServiceConnected stores the PenService once the
 * binder arrives. Most other methods forward to that stored service, so they need the connection
 * to have completed; only some check for null. SDK point, frame and connection events are
 * converted to wrapper types and passed to the one app listener stored for each kind, and setting
 * a listener replaces the previous one.
 */
package com.example.stukid.penwrapper;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.smart.pen.core.callback.PenListeners;
import com.smart.pen.core.model.PenFrame;
import com.smart.pen.core.model.PenPoint;
import com.smart.pen.core.services.PenService;
import com.smart.pen.core.services.SmartPenService;
import com.smart.pen.core.symbol.ConnectState;
import com.smart.pen.core.symbol.SceneType;

import java.util.HashMap;
import java.util.Map;

/**
 * Initializes bound pen-services
 * Handles pen connectivity
 */
public class PenServiceManager {

    private static final String TAG = "e";

    /**
     * Set only in onServiceConnected and cleared only in onServiceDisconnected, so it stays null
     * until a bind completes.
     */
    private PenService penService;
    /**
     * Built once, for the first name that matches; later calls return it whatever name they pass.
     */
    private Intent serviceIntent;
    /**
     * Created by the first getInstance call, so the Context from that call is the one kept.
     */
    private static PenServiceManager instance;
    private Context context;
    /**
     * Result of the last bindService call; cleared when the service had to be started or when
     * unbinding.
     */
    public boolean bound;
    private ServiceConnection serviceConnection;

    /**
     * Each listener is called by its adapter below without a null check, so it must be set before
     * the SDK delivers that kind of event.
     */
    private PenCallbacks.PageListener pageCallback;
    private PenCallbacks.PenDataListener locationCallback;
    private PenCallbacks.ConnectionListener connectionCallback;

    /**
     *  A listener that handles pen data received
     */
    private PenListeners.SceneCallback pageDataListener = new PenListeners.SceneCallback() {
        @Override
        public void onFrameReceived(PenFrame penPage) {
            PenPageInfo penPageData = new PenPageInfo(penPage);
            pageCallback.onPageReceived(penPageData);
        }

        @Override
        public void onFramesReceived(HashMap<String, PenFrame> penPages) {
            // Builds a new map with the same keys, each frame replaced by a PenPageInfo copy of
            // its ids; an empty input gives an empty map.
            HashMap<String, PenPageInfo> translatedPages = new HashMap<>();
            for (Map.Entry<String, PenFrame> e : penPages.entrySet()) {
                PenPageInfo pageInfo = new PenPageInfo(e.getValue());
                translatedPages.put(e.getKey(), pageInfo);
            }

            pageCallback.onPagesReceived(translatedPages);
        }
    };

    private ServiceConnection getServiceConnection()
    {
        // Reusing one object matters because unbindService must get the same ServiceConnection
        // that was passed to bindService.
        if (serviceConnection == null)
        {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Local-binder pattern: the service object comes straight from the binder,
                    // which only works for a service in the same process.
                    PenService.LocalBinder binder = (PenService.LocalBinder) service;
                    penService = binder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    penService = null;
                    // Clearing the connection makes getServiceConnection build a fresh one on the
                    // next bind.
                    serviceConnection = null;
                }
            };
        }
        return serviceConnection;
    }

    public WrapperSceneType getSceneType() {

        // The SDK scene type is mapped through its integer value, and toSceneType gives NOTHING
        // for an out-of-range value.
        SceneType type = penService.loadSceneType();
        return WrapperSceneType.toSceneType(type.getValue());
    }

    public int getPenSpace() {
        return getPenService().getSceneOffsetX();
    }

    public boolean isConnected()
    {
        // False while unbound and whenever the service reports any state other than CONNECTED.
        return (penService != null) && penService.getConnectState() == ConnectState.CONNECTED;
    }

    /**
     * Pen event listener for point
     */
    private PenListeners.PointListener penLocationListener = new PenListeners.PointListener() {
        @Override
        public void onPointReceived(PenPoint penPoint) {
            PenPacket wrPenPacket = new PenPacket(penPoint);
            locationCallback.onPenDataReceived(wrPenPacket);
        }
    };

    public void clearLocationListener()
    {
        // Does nothing while the service is not connected.
        if (penService != null)
        {
            penService.setPointListener(null);
        }

    }

    public void resetPen()
    {
        // Needs a connected service, since penService is used directly.
        penService.startPenScan();

    }

    /**
     *  Private constructor for singleton usage
     */
    private PenServiceManager(Context c) {
        context = c;
        // Starting unbound means the first bindPenService call always asks for a bind.
        bound = false;
    }

    /**
     * Unbind all active services
     */
    public void unbindPenService() {

        // Unbinds only after a bind request succeeded. bound is still reset when a disconnect has
        // already dropped the connection object.
        if (bound) {
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }

            bound = false;
        }

    }

    public Intent getServiceIntent(String service) {
        if (serviceIntent == null) {
            // Only this class name produces an intent; any other name leaves serviceIntent null,
            // and null is returned.
            if ("com.smart.pen.core.services.SmartPenService".equals(service)) {
                serviceIntent = new Intent(context, SmartPenService.class);
            }
        }
        return serviceIntent;
    }

    private void startServiceByName(String name) {
        Intent intent = getServiceIntent(name);
        context.startService(intent);
    }

    /**
     * @param service the class name of the service
     */
    private void stopServiceByName(String service) {
        // Stops the service through the same cached intent that was used to start it.
        Intent intent = getServiceIntent(service);
        context.stopService(intent);
    }

    public PenService getPenService() {
        return penService;
    }

    public int getPenState() {
        return getPenService().getSceneWidth();
    }

    private boolean isServiceRunning(String service) {
        boolean isRunning = false;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Checks every running service, with no count limit, for one whose class name equals the
        // given name exactly.
        for (ActivityManager.RunningServiceInfo s : manager.getRunningServices(Integer.MAX_VALUE)) {
            String cName = s.service.getClassName();
            if (cName.compareTo(service) == 0) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    public static PenServiceManager getInstance(Context c) {
        // Only the first call creates the instance; later Context arguments are ignored.
        if (instance == null) {
            instance = new PenServiceManager(c);
        }
        return instance;
    }

    /**
     * Registers the page listener with the pen service
     *
     * @param callback a listener for page updates
     */
    public void setPageCallback(PenCallbacks.PageListener callback) {
        // The listener is stored before the adapter is registered, so a frame arriving at once
        // finds it. This needs a connected service, because getPenService returns the field as it
        // is.
        pageCallback = callback;
        getPenService().onSceneCheck(pageDataListener);
    }

    /**
     * Attempt to connect to the pen with the given address.
     *
     * @return the resulting connection state, NOTHING if the service is not bound
     */
    public ConnectionState connectPen(String stuId, PenCallbacks.ConnectionListener callback) {
        // Stored before connecting, so connectStateListener can pass on state changes that arrive
        // while connectDevice runs.
        connectionCallback = callback;
        if (penService != null) {

            // The cast requires the bound service to be a SmartPenService. The SDK's returned
            // state is mapped to ConnectionState by its integer value.
            return ConnectionState.toConnectionState(((SmartPenService) penService).connectDevice(connectStateListener, stuId).getValue());

        } else {
            return ConnectionState.NOTHING;
        }
    }

    private PenListeners.ConnectStateListener connectStateListener = new PenListeners.ConnectStateListener() {
        @Override
        public void onConnectStateChanged(String s, ConnectState connectState) {
            // Translated by integer value before forwarding; the id string is passed through
            // unchanged.
            ConnectionState connState = ConnectionState.toConnectionState(connectState.getValue());
            connectionCallback.onConnectionStateChanged(s, connState);
        }
    };

    public void destroyPen()
    {
        if (penService != null)
        {
            penService.getLastConnectState();
        }
    }

    public void setLocationCallback(PenCallbacks.PenDataListener callback)
    {
        // The callback is always stored, but the point adapter is registered only while connected.
        // Calling this before the bind completes therefore registers no point listener.
        locationCallback = callback;
        if (penService != null)
        {
            penService.setPointListener(penLocationListener);
        }
    }

    public void setSceneType(WrapperSceneType wrappedSceneType) {
        // Converted by integer value, so each WrapperSceneType value must equal the matching SDK
        // SceneType value.
        SceneType type = SceneType.toSceneType(wrappedSceneType.getValue());
        penService.saveSceneType(type);
    }

    /**
     * Starts the service if needed and binds to it
     *
     * @param mode the class name of the service
     */
    public void bindPenService(String mode)
    {
        // A service that is not running is started first, and bound is cleared so that a new bind
        // follows.
        if(!isServiceRunning(mode))
        {
            bound = false;
            // no service currently running
            startServiceByName(mode);
        }

        if (!bound) {
            //Create the service connection if does not exist
            bound = context.bindService(getServiceIntent(mode),getServiceConnection(),  Context.BIND_AUTO_CREATE);
        }

    }
}

/*
 * Stand-in for the Bluetooth (BLE) digital pen device service of the pen SDK, which is a device
 * and can't be had here. It lets the SDK's pen screens run and reports no pen: a scan finds
 * nothing, a connection attempt ends disconnected, no points arrive.
 */
package com.smart.pen.core.services;

import com.smart.pen.core.callback.PenListeners;
import com.smart.pen.core.symbol.ConnectState;
import com.smart.pen.core.symbol.LocationState;

public class SmartPenService extends PenService {

    private ConnectState state = ConnectState.NOTHING;

    /** Tries to connect the pen of the address: with no pen there, the listener hears DISCONNECTED. */
    public ConnectState connectDevice(PenListeners.ConnectStateListener listener, String address) {
        state = ConnectState.DISCONNECTED;
        setConnectStateListener(listener);
        notifyConnectState(address, state);
        return state;
    }

    /** A scan: the pens in reach (none) are reported at once. */
    @Override
    public boolean onSceneCheck(PenListeners.SceneCallback sceneCallback) {
        this.sceneCallback = sceneCallback;
        sceneCallback.onFramesReceived(new java.util.HashMap<String, com.smart.pen.core.model.PenFrame>());
        return false;
    }

    @Override
    public void startPenScan() {
        state = ConnectState.NOTHING;
    }

    @Override
    public void onLocationState(LocationState ls) {
    }

    @Override
    public ConnectState getConnectState() {
        return state;
    }

    @Override
    public ConnectState getLastConnectState() {
        return state;
    }
}

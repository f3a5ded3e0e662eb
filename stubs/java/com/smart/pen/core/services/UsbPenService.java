/*
 * Stand-in for the USB digital pen device service of the pen SDK (a device that can't be had
 * here): it reports no pen.
 */
package com.smart.pen.core.services;

import com.smart.pen.core.callback.PenListeners;
import com.smart.pen.core.symbol.ConnectState;
import com.smart.pen.core.symbol.LocationState;

public class UsbPenService extends PenService {
    @Override
    public boolean onSceneCheck(PenListeners.SceneCallback sceneCallback) {
        return false;
    }

    @Override
    public void startPenScan() {
    }

    @Override
    public void onLocationState(LocationState ls) {
    }

    @Override
    public ConnectState getConnectState() {
        return ConnectState.NOTHING;
    }

    @Override
    public ConnectState getLastConnectState() {
        return ConnectState.NOTHING;
    }
}

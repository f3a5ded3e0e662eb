/*
 * Starts, binds and unbinds one of two pen services, chosen by class name, for the whole app.
 * connectPenService asks the ActivityManager whether the service runs, starts it if not, then
 * binds it; the connection callback stores the PenService taken from the returned LocalBinder. The
 * shared fields bound, serviceConnection and serviceIntent carry this state between calls. Binding
 * is asynchronous, so getPenService returns null until onServiceConnected has run and again after
 * a disconnect.
 */
package com.smart.pen.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.smart.pen.core.services.PenService;
import com.smart.pen.core.services.SmartPenService;
import com.smart.pen.core.services.UsbPenService;

public class PenApplication extends Application {

    private static final String TAG = PenApplication.class.getSimpleName();

    private Intent serviceIntent;
    public boolean bound = false;
    private PenService penService;
    private ServiceConnection serviceConnection;

    private ServiceConnection getServiceConnection() {
        if(serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    PenService.LocalBinder pConnectService = (PenService.LocalBinder) service;
                    penService = pConnectService.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    penService = null;
                    // Dropping the connection makes the next getServiceConnection call build a
                    // fresh one.
                    serviceConnection = null;
                }
            };
        }
        return serviceConnection;
    }

    private boolean isServiceRunning(String serviceName) {

        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches the fully qualified class name, so callers must pass names such as the ones
            // tested in getServiceIntent.
            if(service.service.getClassName().compareTo(serviceName) == 0){
                return true;
            }
        }
        return false;
    }

    public Intent getServiceIntent(String name) {
        // The intent is built once, for the first name given; later calls return it whatever name
        // they pass, and it stays null if that first name matches neither service.
        if(serviceIntent == null) {
            if("com.smart.pen.core.services.SmartPenService".equals(name)) {
                serviceIntent = new Intent(this, SmartPenService.class);
            }else if("com.smart.pen.core.services.UsbPenService".equals(name)) {
                serviceIntent = new Intent(this, UsbPenService.class);
            }
        }
        return serviceIntent;
    }

    protected void startPenService(String name) {
        startService(getServiceIntent(name));
    }

    public PenService getPenService() {
        return penService;
    }

    public void connectPenService(String name) {
        if(!isServiceRunning(name)) {
            // A service that is not running cannot still be bound, so the flag is reset to force a
            // new bind below.
            bound = false;
            startPenService(name);
        }
        if(!bound) {
            bound = bindService(getServiceIntent(name), getServiceConnection(), Context.BIND_AUTO_CREATE);
        }
    }

    protected void stopPenService(String name) {
        stopService(getServiceIntent(name));
    }

    public void unbindPenService() {
        if(bound) {
            // The connection may already have been cleared by onServiceDisconnected; bound is
            // reset either way.
            if(serviceConnection != null) {
                unbindService(serviceConnection);
            }
            bound = false;
        }
    }
}

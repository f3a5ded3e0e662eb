/*
 * Singleton facade over PenServiceManager. Most calls pass straight through, but scene type, page
 * callback, reset, pen state and space are skipped, or return NOTHING or 0, while the pen service
 * is null. Paper size falls back to A4 when the service gives no positive size. bindPenService is
 * expected to run before the service-dependent calls have any effect.
 */
package com.example.stukid.penwrapper;

import android.content.Context;

/**
 * The pen wrapper as the paper homework uses it: PenServiceManager's calls plus a packet listener
 * and the size of the paper in pen units.
 */
public class PenManager {

    /** A4 paper in the pen's units (0.1 mm). */
    public static final int A4_WIDTH = 2100;
    public static final int A4_HEIGHT = 2970;

    private static PenManager instance;
    /**
     * Obtained once, from the context passed to the first getInstance call.
     */
    private final PenServiceManager manager;
    /**
     * Copied from the manager after each bind or unbind, so it can lag behind the manager if the
     * manager's state changes in between.
     */
    public boolean bound;

    private PenManager(Context context) {
        manager = PenServiceManager.getInstance(context);
    }

    /**
     * The context from the first call is kept, and the contexts passed to later calls are ignored.
     */
    public static synchronized PenManager getInstance(Context context) {
        if (instance == null) {
            instance = new PenManager(context);
        }
        return instance;
    }

    public void bindPenService(String mode) {
        manager.bindPenService(mode);
        bound = manager.bound;
    }

    public void unbindPenService() {
        manager.unbindPenService();
        bound = manager.bound;
    }

    public ConnectionState connectPen(String address, PenCallbacks.ConnectionListener listener) {
        return manager.connectPen(address, listener);
    }

    public boolean isConnected() {
        return manager.isConnected();
    }

    public WrapperSceneType getSceneType() {
        // Without a pen service, NOTHING is returned and the manager is not queried.
        return manager.getPenService() == null ? WrapperSceneType.NOTHING : manager.getSceneType();
    }

    public void setSceneType(WrapperSceneType type) {
        // While the service is null, the call is dropped silently and is not replayed later.
        if (manager.getPenService() != null) {
            manager.setSceneType(type);
        }
    }

    public void setPageCallback(PenCallbacks.PageListener callback) {
        if (manager.getPenService() != null) {
            manager.setPageCallback(callback);
        }
    }

    public void setLocationCallback(PenCallbacks.PenDataListener callback) {
        manager.setLocationCallback(callback);
    }

    /**
     * Adapts a PacketListener to the PenDataListener interface and passes it through the same
     * manager.setLocationCallback call that setLocationCallback uses.
     */
    public void setPacketListener(final PenClient.PacketListener listener) {
        manager.setLocationCallback(new PenCallbacks.PenDataListener() {
            @Override
            public void onPenDataReceived(PenPacket packet) {
                listener.onPacketReceived(packet);
            }
        });
    }

    /**
     * Makes the same manager call as clearLocationListener.
     */
    public void removePacketListener() {
        manager.clearLocationListener();
    }

    public void clearLocationListener() {
        manager.clearLocationListener();
    }

    public void resetPen() {
        if (manager.getPenService() != null) {
            manager.resetPen();
        }
    }

    public void destroyPen() {
        manager.destroyPen();
    }

    public int getPenState() {
        // Returns 0 when no pen service is bound.
        return manager.getPenService() == null ? 0 : manager.getPenState();
    }

    public int getPenSpace() {
        return manager.getPenService() == null ? 0 : manager.getPenSpace();
    }

    public int getPaperWidth() {
        // Without a service, or with a scene width of 0 or less, the width is 2100.
        return manager.getPenService() == null || manager.getPenService().getSceneWidth() <= 0 ? A4_WIDTH
                : manager.getPenService().getSceneWidth();
    }

    public int getPaperHeight() {
        return manager.getPenService() == null || manager.getPenService().getSceneHeight() <= 0 ? A4_HEIGHT
                : manager.getPenService().getSceneHeight();
    }
}

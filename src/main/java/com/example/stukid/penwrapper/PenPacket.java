/*
 * Immutable snapshot of a PenPoint: its coordinates, a pressure flag, the battery state, and the
 * scene size used to scale the point into a window. All the public accessors go through getScaledX
 * or getScaledY.
 */
package com.example.stukid.penwrapper;

import com.smart.pen.core.model.PenPoint;

/**
 * A point of the pen for the app: its place on the paper (scaled to a window on request), the
 * pressure (pen down or up) and the battery state.
 */
public class PenPacket {
    /** Pressure of a point written with the pen down; 0 when the pen is up. */
    public static final int PRESSURE_DOWN = 1;

    public final short x;
    public final short y;
    public final int pressure;
    public final BatteryState batteryState;
    private final short sceneWidth;
    private final short sceneHeight;

    public PenPacket(PenPoint point) {
        this.x = point.x;
        this.y = point.y;
        // firstFlag is the only input to pressure, so the value is always PRESSURE_DOWN or 0.
        this.pressure = point.firstFlag ? PRESSURE_DOWN : 0;
        this.batteryState = BatteryState.of(point.battery);
        this.sceneWidth = point.getSceneWidth();
        this.sceneHeight = point.getSceneHeight();
    }

    /** x on a window of the given width (the paper's width maps to it). */
    public short getScaledX(int windowWidth) {
        // Subtracting 0L moves the arithmetic into long. With x=1050, a scene width of 2100 and a
        // window of 1080, the result is 1050*1080/2100 = 540. A scene width of 0 or less returns
        // the raw x. The cast to short truncates results above 32767.
        return sceneWidth <= 0 ? x : (short) ((x - 0L) * windowWidth / sceneWidth);
    }

    public short getScaledY(int windowHeight) {
        return sceneHeight <= 0 ? y : (short) ((y - 0L) * windowHeight / sceneHeight);
    }

    /**
     * Returns the same value as getScaledX.
     */
    public short toWindowX(int windowWidth) {
        return getScaledX(windowWidth);
    }

    public short toWindowY(int windowHeight) {
        return getScaledY(windowHeight);
    }

    /**
     * Returns the same value as getScaledX.
     */
    public short getX(int windowWidth) {
        return getScaledX(windowWidth);
    }

    public short getY(int windowHeight) {
        return getScaledY(windowHeight);
    }
}

/*
 * Carries one pen sample. The coordinates and flags are public fields. The scene fields are
 * private and change together through setCustomScene, which also sets the type to CUSTOM. toExtra
 * serialises every field to a JSON string, writing the battery by its enum name and the scene type
 * by its numeric value.
 */
package com.smart.pen.core.model;

import com.smart.pen.core.symbol.BatteryState;
import com.smart.pen.core.symbol.SceneType;

import org.json.JSONObject;

/**
 * A point the pen wrote, with its flags (pen down, second button), the battery state, and the
 * scene (paper) it belongs to: a preset kind or a custom size and offset.
 */
public class PenPoint {
    public short x;
    public short y;
    public boolean firstFlag;
    public boolean secondFlag;
    public BatteryState battery = BatteryState.NOTHING;

    private SceneType sceneType = SceneType.NOTHING;
    private short sceneWidth;
    private short sceneHeight;
    private short sceneOffsetX;
    private short sceneOffsetY;

    public SceneType getSceneType() {
        return sceneType;
    }

    /**
     * Setting a preset type leaves any earlier custom width, height and offsets in place, and
     * toExtra still writes them.
     */
    public void setSceneType(SceneType sceneType) {
        this.sceneType = sceneType;
    }

    public void setCustomScene(short width, short height, short offsetX, short offsetY) {
        this.sceneType = SceneType.CUSTOM;
        this.sceneWidth = width;
        this.sceneHeight = height;
        this.sceneOffsetX = offsetX;
        this.sceneOffsetY = offsetY;
    }

    public short getSceneWidth() {
        return sceneWidth;
    }

    public short getSceneHeight() {
        return sceneHeight;
    }

    public short getSceneOffsetX() {
        return sceneOffsetX;
    }

    public short getSceneOffsetY() {
        return sceneOffsetY;
    }

    /** The point as the JSON text of a broadcast's extra. */
    public String toExtra() {
        JSONObject o = new JSONObject();
        // Any exception in the chain is ignored, and the returned text then holds only the keys
        // put before it.
        try {
            o.put("x", x).put("y", y).put("firstFlag", firstFlag).put("secondFlag", secondFlag)
                    .put("battery", battery.name()).put("sceneType", sceneType.getValue())
                    .put("sceneWidth", sceneWidth).put("sceneHeight", sceneHeight)
                    .put("sceneOffsetX", sceneOffsetX).put("sceneOffsetY", sceneOffsetY);
        } catch (Exception ignored) {
        }
        return o.toString();
    }
}

/*
 * Gives each paper kind an int code from 0 to 5 and maps a code back; PenPoint.toExtra writes
 * these codes.
 */
package com.smart.pen.core.symbol;

/** Kinds of paper (scene) the pen writes on. */
public enum SceneType {
    NOTHING(0), A4(1), A5(2), A4_horizontal(3), A5_horizontal(4), CUSTOM(5);

    private final int value;

    SceneType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant of the value, or NOTHING. */
    public static SceneType toSceneType(int value) {
        // For example 5 returns CUSTOM, and -1, which matches no constant, returns NOTHING.
        for (SceneType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return NOTHING;
    }
}

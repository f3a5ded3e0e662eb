/*
 * Gives each connection state a fixed int code from 0 to 6 and maps a code back to its constant.
 */
package com.smart.pen.core.symbol;

/** States of the pen's connection. */
public enum ConnectState {
    NOTHING(0), CONNECTING(1), CONNECTED(2), PEN_INIT_COMPLETE(3), CONNECT_FAIL(4), SERVICES_FAIL(5), DISCONNECTED(6);

    private final int value;

    ConnectState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The constant of the value, or NOTHING. */
    public static ConnectState toConnectState(int value) {
        // A linear scan over the seven constants; an unknown code such as 9 falls back to NOTHING,
        // just as 0 does.
        for (ConnectState t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return NOTHING;
    }
}

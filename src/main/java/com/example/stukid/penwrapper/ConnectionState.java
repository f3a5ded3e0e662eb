/*
 * Connection states that each carry a fixed int code, with a lookup from code to constant.
 */
package com.example.stukid.penwrapper;

/** The pen's connection, as the wrapper reports it (same values as the pen SDK's ConnectState). */
public enum ConnectionState {
    NOTHING(0), CONNECTING(1), CONNECTED(2), PEN_INIT_COMPLETE(3), CONNECT_FAIL(4), SERVICES_FAIL(5), DISCONNECTED(6);

    private final int value;

    ConnectionState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches the values in order. A code with no constant, such as 7 or -1, returns NOTHING
     * rather than null.
     */
    public static ConnectionState toConnectionState(int value) {
        for (ConnectionState s : values()) {
            if (s.value == value) {
                return s;
            }
        }
        return NOTHING;
    }
}

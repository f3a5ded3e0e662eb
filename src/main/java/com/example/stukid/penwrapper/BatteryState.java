/*
 * Maps the pen SDK's battery state onto these constants by name; null becomes NOTHING.
 */
package com.example.stukid.penwrapper;

/** The pen's battery, as the wrapper reports it. */
public enum BatteryState {
    NOTHING, LOW, GOOD;

    static BatteryState of(com.smart.pen.core.symbol.BatteryState state) {
        return state == null ? NOTHING : valueOf(state.name());
    }
}

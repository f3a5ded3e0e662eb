/*
 * Three battery levels; NOTHING is the value a PenPoint starts with.
 */
package com.smart.pen.core.symbol;

/** The pen's battery as its packets report it. */
public enum BatteryState {
    NOTHING, LOW, GOOD
}

/*
 * Four constants with no codes attached, so only their names and declaration order identify them.
 */
package com.smart.pen.core.symbol;

/** Steps of locating the paper by two corner points. */
public enum LocationState {
    DontLocation, FirstComp, SecondComp, LocationSmall
}

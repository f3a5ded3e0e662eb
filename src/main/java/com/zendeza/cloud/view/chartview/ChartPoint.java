/*
 * Holds one point as an x label index and a y value in y-label index units.
 */
package com.zendeza.cloud.view.chartview;

/** A point of a chart line: its index on the x axis and its value. */
public class ChartPoint {
    public final int x;
    public final int y;

    public ChartPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

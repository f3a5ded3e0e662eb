/*
 * Holds one chart line's points and drawing settings, which LineChart reads in onDraw. The points
 * are drawn in list order as a stroked path, with a gradient-filled area under them and a
 * two-circle marker on each point. Colours are ARGB ints; widths and radii are in canvas pixels.
 */
package com.zendeza.cloud.view.chartview;

import android.graphics.Color;

import java.util.List;

/** A line of a chart: its points and how it and its points are drawn. */
public class ChartLine {
    /**
     * Joined in list order, so the list should be sorted by x for a left-to-right line; the list
     * is kept, not copied.
     */
    final List<ChartPoint> points;
    int lineColor = Color.BLUE;
    int pointColor = Color.BLUE;
    int pointInnerColor = Color.WHITE;
    int pointCenterColor = Color.WHITE;
    /**
     * The gradient runs from the top of the plot area (start) to its bottom (end); with both
     * transparent the area under the line stays invisible.
     */
    int gradientStartColor = Color.TRANSPARENT;
    int gradientEndColor = Color.TRANSPARENT;
    float lineWidth = 2f;
    /**
     * Outer marker circle; the inner circle of pointInnerRadius is drawn over it in
     * pointInnerColor, so a smaller inner radius gives a ring.
     */
    float pointRadius = 4f;
    float pointInnerRadius = 2f;
    float pointStrokeWidth = 1f;

    public ChartLine(List<ChartPoint> points) {
        this.points = points;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public void setPointColor(int color) {
        pointColor = color;
    }

    public void setPointInnerColor(int color) {
        pointInnerColor = color;
    }

    public void setPointCenterColor(int color) {
        pointCenterColor = color;
    }

    public void setGradientStartColor(int color) {
        gradientStartColor = color;
    }

    public void setGradientEndColor(int color) {
        gradientEndColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setPointRadius(float radius) {
        pointRadius = radius;
    }

    public void setPointInnerRadius(float radius) {
        pointInnerRadius = radius;
    }

    public void setPointStrokeWidth(float width) {
        pointStrokeWidth = width;
    }
}

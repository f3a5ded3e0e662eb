/*
 * Holds the settings of one chart axis, which LineChart reads when drawing. The label list sets
 * the axis range as well as the label text, and the colours are plain ARGB ints with grey
 * defaults.
 */
package com.zendeza.cloud.view.chartview;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** An axis of a chart: its title, labels and colours. */
public class ChartAxis {
    String title = "";
    /**
     * LineChart scales positions by this list's size minus one, so the number of labels sets the
     * axis range.
     */
    List<ChartLabel> values = new ArrayList<ChartLabel>();
    int textColor = Color.DKGRAY;
    int lineColor = Color.LTGRAY;
    int axisColor = Color.GRAY;
    int labelColor = Color.DKGRAY;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValues(List<ChartLabel> values) {
        // The given list is kept, not copied.
        this.values = values;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
    }

    public void setAxisColor(int color) {
        this.axisColor = color;
    }

    public void setLabelColor(int color) {
        this.labelColor = color;
    }
}

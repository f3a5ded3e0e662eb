/*
 * Pairs a label text with its index on an axis, with setters that return this so calls chain.
 */
package com.zendeza.cloud.view.chartview;

/** A label of an axis at an index (a date under the x axis, a number beside the y axis). */
public class ChartLabel {
    public final int index;
    public String label = "";

    public ChartLabel(int index) {
        this.index = index;
    }

    /**
     * Same as setLabel, kept so either name can be used in a chain.
     */
    public ChartLabel setText(String text) {
        return setLabel(text);
    }

    public ChartLabel setLabel(String label) {
        this.label = label;
        return this;
    }
}

/*
 * Abstract base for chart views. onDraw always hands the canvas to the subclass's renderChart
 * after the default View drawing, and getBarLnDefaultSpadding converts fixed dp paddings to pixels
 * for the current screen density.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/** Base of the SDK's chart views: draws by renderChart and gives the default chart paddings. */
public abstract class DemoView extends View {

    public DemoView(Context context) {
        super(context);
    }

    public DemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Paddings (left, top, right, bottom) in pixels that leave room for axes and labels. */
    protected int[] getBarLnDefaultSpadding() {
        // Example: at density 2.0 the result is {80, 120, 40, 80}; the int casts drop any
        // fractional pixels.
        float d = getResources().getDisplayMetrics().density;
        return new int[]{(int) (40 * d), (int) (60 * d), (int) (20 * d), (int) (40 * d)};
    }

    private Object boundChart;

    /** Binds the chart this view draws (for its touches). */
    protected void bindChart(View view, Object chart) {
        this.boundChart = chart;
    }

    public abstract void renderChart(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderChart(canvas);
    }
}

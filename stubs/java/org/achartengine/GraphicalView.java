/*
 * Stand-in for AChartEngine (org.achartengine; not served): the view that draws a chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.DoughnutChart;

public class GraphicalView extends View {

	private final DoughnutChart mChart;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, DoughnutChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom(), mPaint);
	}

	public void repaint() {
		// This invalidates directly, so call it on the UI thread; AChartEngine posts the
		// invalidate through a handler.
		invalidate();
	}
}

/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): the paints and dot style of one data line.
 */
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class PlotLine {

	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.DotStyle mDotStyle = XEnum.DotStyle.DOT;

	PlotLine(int color) {
		mLinePaint.setColor(color);
		mLinePaint.setStrokeWidth(3);
		mDotPaint.setColor(color);
		mDotLabelPaint.setColor(color);
		mDotLabelPaint.setTextSize(18);
	}

	public Paint getLinePaint() {
		return mLinePaint;
	}

	public Paint getDotPaint() {
		return mDotPaint;
	}

	public Paint getDotLabelPaint() {
		return mDotLabelPaint;
	}

	public void setDotStyle(XEnum.DotStyle style) {
		mDotStyle = style;
	}

	public XEnum.DotStyle getDotStyle() {
		return mDotStyle;
	}
}

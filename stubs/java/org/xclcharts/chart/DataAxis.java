/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): the value axis of the radar chart (range,
 * steps, tick labels).
 */
package org.xclcharts.chart;

import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class DataAxis {

	double axisMax = 100;
	double axisSteps = 20;
	float tickLabelMargin = 10;
	boolean visible = true;
	IFormatterTextCallBack labelFormatter;
	final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	DataAxis() {
		tickLabelPaint.setTextSize(18);
		tickLabelPaint.setColor(0xFF666666);
	}

	public void setAxisMax(double max) {
		axisMax = max;
	}

	public void setAxisSteps(double steps) {
		axisSteps = steps;
	}

	public void setTickLabelMargin(float margin) {
		tickLabelMargin = margin;
	}

	public void hide() {
		visible = false;
	}

	public void show() {
		visible = true;
	}

	public void setLabelFormatter(IFormatterTextCallBack formatter) {
		labelFormatter = formatter;
	}

	String formatLabel(double value) {
		String text = Double.toString(value);
		return labelFormatter == null ? text : labelFormatter.textFormatter(text);
	}
}

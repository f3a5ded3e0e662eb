/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): one named series of values with its line.
 */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.XEnum;

public class LnData {

	private final String mKey;
	private final List<Double> mValues;
	private final PlotLine mPlotLine;
	private boolean mLabelVisible = true;
	private XEnum.LineStyle mLineStyle = XEnum.LineStyle.SOLID;

	public LnData(String key, List<Double> values, int color) {
		mKey = key;
		mValues = values;
		mPlotLine = new PlotLine(color);
	}

	public String getLineKey() {
		return mKey;
	}

	public List<Double> getLinePoint() {
		return mValues;
	}

	public PlotLine getPlotLine() {
		return mPlotLine;
	}

	public void setLabelVisible(boolean visible) {
		mLabelVisible = visible;
	}

	public boolean getLabelVisible() {
		return mLabelVisible;
	}

	public void setLineStyle(XEnum.LineStyle style) {
		mLineStyle = style;
	}

	public XEnum.LineStyle getLineStyle() {
		return mLineStyle;
	}
}

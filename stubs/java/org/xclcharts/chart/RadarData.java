/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): a radar series, drawn as a filled area or as
 * an outline.
 */
package org.xclcharts.chart;

import java.util.List;

import org.xclcharts.renderer.XEnum;

public class RadarData extends LnData {

	private final XEnum.DataAreaStyle mAreaStyle;

	public RadarData(String key, List<Double> values, int color, XEnum.DataAreaStyle areaStyle) {
		super(key, values, color);
		mAreaStyle = areaStyle;
	}

	public XEnum.DataAreaStyle getAreaStyle() {
		return mAreaStyle;
	}
}

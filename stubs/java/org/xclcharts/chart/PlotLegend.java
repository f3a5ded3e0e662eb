/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): the legend naming the series.
 */
package org.xclcharts.chart;

public class PlotLegend {

	boolean visible = true;

	public void hide() {
		visible = false;
	}

	public void show() {
		visible = true;
	}
}

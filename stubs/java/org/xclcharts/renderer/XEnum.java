/*
 * Stand-in for XCL-Charts (org.xclcharts; not served): the styles the radar chart draws.
 */
package org.xclcharts.renderer;

public class XEnum {

	public enum DataAreaStyle {
		FILL, STROKE
	}

	public enum LineStyle {
		SOLID, DASH, DOT
	}

	/**
	 * Only three dot styles exist here, while XCL-Charts' own DotStyle also has shapes such as
	 * TRIANGLE and RECT.
	 */
	public enum DotStyle {
		HIDE, DOT, RING
	}
}

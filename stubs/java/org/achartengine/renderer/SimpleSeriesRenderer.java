/*
 * Stand-in for AChartEngine (org.achartengine; not served): the colour of one series or slice.
 */
package org.achartengine.renderer;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {

	private int mColor = 0xFF0000FF;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}

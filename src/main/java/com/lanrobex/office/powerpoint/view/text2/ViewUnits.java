/*
 * Converts slide units to view pixels through pixelScale, pixels per inch taken as display dpi
 * times a factor set by setDensity, and gives one view a TextMeasurer and ScaleSettings.
 */
package com.lanrobex.office.powerpoint.view.text2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanrobex.office.powerpoint.ScaleSettings;

public final class ViewUnits {

	private int pixelScale;
	private View view;
	private Context context;
	private ScaleSettings settings;

	private TextMeasurer textMeasurer;

	public ViewUnits(View v) {
		this.view = v;
		this.context = view.getContext();
		this.textMeasurer = new TextMeasurer();

		DisplayMetrics m = context.getResources().getDisplayMetrics();
		// Initial factor 0.25: at 320 dpi this gives 80 pixels per inch.
		this.pixelScale = (int)(0.25 * m.densityDpi);
		this.settings = new ScaleSettings();

		this.textMeasurer = new TextMeasurer();
	}

	public final float emuToPixels(final int v) {
		// 914400 EMU make one inch, so 914400 EMU map to pixelScale pixels.
		return (float) v * pixelScale / 914400F;
	}

	public final int pixelsToEmu(final float value) {
		// Truncates the pixels to an int first; the long product keeps large values from
		// overflowing before the division.
		return (int) ((long) ((int) value) * 914400 / pixelScale);
	}

	public final void invalidateView() {
		this.view.invalidate();
	}

	public final void setDensity(final double v) {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		this.pixelScale = (int)(v * m.densityDpi);
	}

	public final float centipointsToPixels(final int v) {
		// 7200 centipoints make one inch.
		return (float)v * pixelScale / 7200F;
	}

	public final ScaleSettings getSettings() {
		return settings;
	}

	public final TextMeasurer getTextMeasurer() {
		return textMeasurer;
	}
}

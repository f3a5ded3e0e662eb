/*
 * A gradient that adds only a line angle to the stops, rotation and tile settings held by
 * GradientFill, and, like its base, matches only itself.
 */
package com.lanrobex.office.powerpoint.drawing;

import com.lanrobex.office.powerpoint.style.AngleProperty;
import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;

import java.util.List;

/**
 * A gradient along a line at an angle (60000ths of a degree).
 */
public final class LinearGradientFill extends GradientFill {

	private final AngleProperty angle;

	public LinearGradientFill(List<ColorValue> colors, List<Integer> positions, boolean rotateWithShape,
			BulletSizeModeProperty tileMode, AngleProperty angle) {
		super(colors, positions, rotateWithShape, tileMode);
		this.angle = angle;
	}

	public final AngleProperty getAngle() {
		return angle;
	}
}

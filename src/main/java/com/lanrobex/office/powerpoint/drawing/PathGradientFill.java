/*
 * A gradient that adds a path kind and four focus-rectangle insets to the settings GradientFill
 * holds. All values are stored as given and only read back through getters.
 */
package com.lanrobex.office.powerpoint.drawing;

import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.IntProperty;

import java.util.List;

/**
 * A gradient from a focus rectangle (its insets in thousandths of a percent) outwards, following
 * a circle, a rectangle or the shape.
 */
public final class PathGradientFill extends GradientFill {

	/**
	 * The path kind is held in a BulletSizeModeProperty, the same type GradientFill uses for its
	 * tile mode.
	 */
	private final BulletSizeModeProperty pathType;
	private final IntProperty fillLeft;
	private final IntProperty fillTop;
	private final IntProperty fillRight;
	private final IntProperty fillBottom;

	public PathGradientFill(List<ColorValue> colors, List<Integer> positions, boolean rotateWithShape,
			BulletSizeModeProperty tileMode, BulletSizeModeProperty pathType, IntProperty fillLeft,
			IntProperty fillTop, IntProperty fillRight, IntProperty fillBottom) {
		super(colors, positions, rotateWithShape, tileMode);
		this.pathType = pathType;
		this.fillLeft = fillLeft;
		this.fillTop = fillTop;
		this.fillRight = fillRight;
		this.fillBottom = fillBottom;
	}

	public final BulletSizeModeProperty getPathType() {
		return pathType;
	}

	public final IntProperty getFillLeft() {
		return fillLeft;
	}

	public final IntProperty getFillTop() {
		return fillTop;
	}

	public final IntProperty getFillRight() {
		return fillRight;
	}

	public final IntProperty getFillBottom() {
		return fillBottom;
	}
}

/*
 * Base for gradient fills. It holds the stops as two lists that pair colours with positions by
 * index, plus the rotate and tile settings. Subclasses add the direction: a line angle, or a path
 * kind with focus insets.
 */
package com.lanrobex.office.powerpoint.drawing;

import com.lanrobex.office.powerpoint.style.BulletSizeModeProperty;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;

import java.util.List;

/**
 * A gradient fill: its stops (colours and positions in thousandths of a percent), whether it turns
 * with the shape, and how it continues past its ends.
 */
public abstract class GradientFill extends LevelProperty {

	/**
	 * colors and positions are kept as given and read together by index, so entry i of each
	 * describes one stop.
	 */
	private final List<ColorValue> colors;
	private final List<Integer> positions;
	private final boolean rotateWithShape;
	private final BulletSizeModeProperty tileMode;

	protected GradientFill(List<ColorValue> colors, List<Integer> positions, boolean rotateWithShape,
			BulletSizeModeProperty tileMode) {
		this.colors = colors;
		this.positions = positions;
		this.rotateWithShape = rotateWithShape;
		this.tileMode = tileMode;
	}

	public final List<ColorValue> getColors() {
		return colors;
	}

	public final List<Integer> getPositions() {
		return positions;
	}

	public final boolean getRotateWithShape() {
		return rotateWithShape;
	}

	public final BulletSizeModeProperty getTileMode() {
		return tileMode;
	}

	@Override
	public boolean matches(EmptyValue other) {
		// Matches only the same object, so two gradients with equal stops still count as
		// different.
		return other == this;
	}
}

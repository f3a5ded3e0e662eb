/*
 * Immutable pattern fill that compares by content: matches needs another BlipFill with the same
 * pattern type and matching start and end colours.
 */
package com.lanrobex.office.powerpoint.drawing;

import com.lanrobex.office.powerpoint.types.PatternFillType;
import com.lanrobex.office.powerpoint.style.ColorValue;
import com.lanrobex.office.powerpoint.style.EmptyValue;
import com.lanrobex.office.powerpoint.style.LevelProperty;

/**
 * A pattern fill: a preset pattern drawn in a background (start) and a foreground (end) colour.
 */
public final class BlipFill extends LevelProperty {

	private final PatternFillType patternType;
	private final ColorValue startColor;
	private final ColorValue endColor;

	public BlipFill(PatternFillType patternType, ColorValue startColor, ColorValue endColor) {
		this.patternType = patternType;
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public final PatternFillType getPatternType() {
		return patternType;
	}

	public final ColorValue getStartColor() {
		return startColor;
	}

	public final ColorValue getEndColor() {
		return endColor;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		if (!(other instanceof BlipFill)) {
			return false;
		}
		BlipFill fill = (BlipFill) other;
		// Pattern types are compared with ==. Colours are compared through ColorValue.matches,
		// called on the other fill's colours.
		return fill.patternType == patternType && fill.startColor.matches(startColor) && fill.endColor.matches(endColor);
	}
}

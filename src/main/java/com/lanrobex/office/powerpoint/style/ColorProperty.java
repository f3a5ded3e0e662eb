/*
 * A solid colour fill; its alpha, when given, sits in the property field inherited from
 * LevelProperty.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A solid fill of one colour.
 */
public final class ColorProperty extends LevelProperty {

	private final ColorValue color;

	/**
	 * The one-argument constructor leaves the alpha null.
	 */
	public ColorProperty(ColorValue color) {
		this.color = color;
	}

	public ColorProperty(ColorValue color, IntProperty alpha) {
		this.color = color;
		this.property = alpha;
	}

	public final ColorValue getColor() {
		return color;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Only the colours are compared, so a fill with an alpha of 50000 matches the same colour
		// with no alpha.
		return other instanceof ColorProperty && ((ColorProperty) other).color.matches(color);
	}

	@Override
	public String toString() {
		return "ColorProperty(" + color + ")";
	}
}

/*
 * Wraps a raw List of colours as a property value.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.List;

/**
 * A list of colours as a property value (the recently used colours of a presentation).
 */
public final class ColorListProperty implements EmptyValue {

	private final List colors;

	public ColorListProperty(List colors) {
		this.colors = colors;
	}

	public final List getColors() {
		return colors;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// List.equals compares size and each element in order, using the elements' own equals.
		return other instanceof ColorListProperty && ((ColorListProperty) other).colors.equals(colors);
	}
}

/*
 * Holds an immutable angle property; for example, 5400000 is 90 degrees.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * An angle in 60000ths of a degree.
 */
public final class AngleProperty implements EmptyValue {

	private final int value;

	public AngleProperty(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Matching needs the same class and exactly the same integer value.
		return other instanceof AngleProperty && ((AngleProperty) other).value == value;
	}
}

/*
 * Wraps an int as a property value, made only through of; matches compares the ints, and toString
 * prints them in decimal.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * An int property value (an amount, an alpha in thousandths of a percent, a scale).
 */
public final class IntProperty implements EmptyValue {

	private final int value;

	private IntProperty(int value) {
		this.value = value;
	}

	public static IntProperty of(int value) {
		return new IntProperty(value);
	}

	public final int getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		return other instanceof IntProperty && ((IntProperty) other).value == value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}

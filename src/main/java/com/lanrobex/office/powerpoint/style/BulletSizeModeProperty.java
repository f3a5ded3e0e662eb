/*
 * Wraps any enum constant as a property value, as the run, line and paragraph defaults do for
 * underline, strike, caps, join, cap and alignment.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A property value that is a constant of an enum (an alignment, a line cap, an underline style).
 */
public final class BulletSizeModeProperty implements EmptyValue {

	private final Enum<?> value;

	private BulletSizeModeProperty(Enum<?> value) {
		this.value = value;
	}

	public static BulletSizeModeProperty of(Enum<?> value) {
		return new BulletSizeModeProperty(value);
	}

	public final Enum<?> getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Enum constants are singletons, so == compares them fully; constants of different enums
		// never match, and two null values do.
		return other instanceof BulletSizeModeProperty && ((BulletSizeModeProperty) other).value == value;
	}

	@Override
	public String toString() {
		// String.valueOf prints the constant's toString, or "null" when no constant was given.
		return String.valueOf(value);
	}
}

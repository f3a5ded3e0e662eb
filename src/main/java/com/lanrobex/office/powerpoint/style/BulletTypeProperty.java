/*
 * Wraps an int as a property value, such as the first slide number 1 in PresentationPropertySet;
 * it can be built with new or with of.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * An int property value (a bullet kind, a level, a count).
 */
public class BulletTypeProperty implements EmptyValue {

	private final int value;

	public BulletTypeProperty(int value) {
		this.value = value;
	}

	public static BulletTypeProperty of(int value) {
		return new BulletTypeProperty(value);
	}

	public final int getValue() {
		return value;
	}

	@Override
	public boolean matches(EmptyValue other) {
		// Because getClass must be equal, a subclass instance never matches a plain
		// BulletTypeProperty with the same int, and null gives false.
		return other != null && other.getClass() == getClass() && ((BulletTypeProperty) other).value == value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}

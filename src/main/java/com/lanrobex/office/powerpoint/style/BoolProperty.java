/*
 * Holds an immutable boolean property, available as two shared instances.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A boolean property value.
 */
public final class BoolProperty implements EmptyValue {

	public static final BoolProperty TRUE = new BoolProperty(true);
	public static final BoolProperty FALSE = new BoolProperty(false);
	/** The value a flag takes where nothing is said. */
	public static final boolean DEFAULT = false;

	private final boolean value;

	private BoolProperty(boolean value) {
		this.value = value;
	}

	/**
	 * Every value maps to TRUE or FALSE, so two equal BoolProperty objects are always the same
	 * object.
	 */
	public static BoolProperty of(boolean value) {
		return value ? TRUE : FALSE;
	}

	public final boolean getValue() {
		return value;
	}

	/**
	 * @return the value; a missing property (read as null by the caller) is left to the default.
	 */
	public final boolean getValue(boolean defaultValue) {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Matching needs another BoolProperty holding the same flag; other property types never
		// match.
		return other instanceof BoolProperty && ((BoolProperty) other).value == value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}

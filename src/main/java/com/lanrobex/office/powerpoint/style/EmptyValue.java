/*
 * Defines matches and the shared EMPTY value.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A property value. Values are compared with {@link #matches(EmptyValue)}; {@link #EMPTY} is the
 * value of a property that is set to nothing.
 */
public interface EmptyValue {

	/**
	 * EMPTY matches only itself, so a property set to EMPTY differs from an unset one, for which
	 * getProperty returns null.
	 */
	EmptyValue EMPTY = new EmptyValue() {
		@Override
		public boolean matches(EmptyValue other) {
			return other == this;
		}

		@Override
		public String toString() {
			return "EMPTY";
		}
	};

	boolean matches(EmptyValue other);
}

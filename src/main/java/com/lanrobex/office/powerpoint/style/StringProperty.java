/*
 * Wraps a string as a property value; matches needs the exact same class and an equal string, or
 * null on both sides.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A text property value (a font name, a URL, a style name).
 */
public class StringProperty implements EmptyValue {

	private final String value;

	public StringProperty(String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Because the classes must be equal, a LanguageProperty and a TextProperty with the same
		// string never match.
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		String otherValue = ((StringProperty) other).value;
		return value == null ? otherValue == null : value.equals(otherValue);
	}

	@Override
	public String toString() {
		return "\"" + value + "\"";
	}
}

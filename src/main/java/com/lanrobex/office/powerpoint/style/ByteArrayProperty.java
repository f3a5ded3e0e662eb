/*
 * Wraps a byte array as a property value and compares it by content.
 */
package com.lanrobex.office.powerpoint.style;

import java.util.Arrays;

/**
 * Bytes as a property value (a font's PANOSE number).
 */
public final class ByteArrayProperty implements EmptyValue {

	private final byte[] value;

	public ByteArrayProperty(byte[] value) {
		// The array is stored as given, not copied, so writes to it after construction change this
		// value.
		this.value = value;
	}

	public final byte[] getValue() {
		return value;
	}

	@Override
	public final boolean matches(EmptyValue other) {
		// Arrays.equals compares the length and each byte; two null arrays also match.
		return other instanceof ByteArrayProperty && Arrays.equals(((ByteArrayProperty) other).value, value);
	}
}

/*
 * FourByteValue wraps a byte array as given, and getBytes returns that same array, not a copy.
 */
package com.lanrobex.office.powerpoint.format.binary.record.types;

/**
 * A four-byte field kept as its bytes.
 */
public final class FourByteValue {

	private final byte[] bytes;

	public FourByteValue(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}
}

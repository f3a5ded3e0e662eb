/*
 * Holds six bytes as given; getBytes returns that same array, not a copy.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.types;

/**
 * A six-byte value of a text rule, kept as its bytes.
 */
public final class SixByteRef {

	private final byte[] bytes;

	public SixByteRef(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}
}

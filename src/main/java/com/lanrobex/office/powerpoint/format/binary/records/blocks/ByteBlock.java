/*
 * Holds a byte array by reference; getBytes returns that same array, not a copy.
 */
package com.lanrobex.office.powerpoint.format.binary.records.blocks;

/**
 * Bytes of a record kept as they are.
 */
public final class ByteBlock {

	private final byte[] bytes;

	public ByteBlock(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return bytes;
	}
}

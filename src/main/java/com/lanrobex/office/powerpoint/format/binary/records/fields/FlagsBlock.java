/*
 * Wraps four raw colour bytes and reads them back either one at a time as unsigned values or
 * packed together into one int.
 */
package com.lanrobex.office.powerpoint.format.binary.records.fields;

/**
 * A four-byte colour of the binary format: red, green, blue, and an index byte that tells whether
 * the colour is these values (0xFE) or an entry of the colour scheme.
 */
public final class FlagsBlock {

	/**
	 * Kept as given, not copied, and must hold at least four bytes.
	 */
	private final byte[] bytes;

	public FlagsBlock(byte[] bytes) {
		this.bytes = bytes;
	}

	public final int getRed() {
		return bytes[0] & 0xFF;
	}

	public final int getGreen() {
		return bytes[1] & 0xFF;
	}

	public final int getBlue() {
		return bytes[2] & 0xFF;
	}

	public final int getIndex() {
		return bytes[3] & 0xFF;
	}

	/**
	 * @return the four bytes as one little-endian int.
	 */
	public final int getColorValue() {
		// Red lands in the lowest byte and the index byte in the highest, so red 0x11, green 0x22,
		// blue 0x33 and index 0xFE give 0xFE332211, which is negative as a Java int.
		return getRed() | (getGreen() << 8) | (getBlue() << 16) | (getIndex() << 24);
	}
}

package com.lanrobex.office.powerpoint.util.bytes;

/**
 * Combine two(or four) bytes into short(or int) value
 * 
 * 
 */
public final class ByteJoiner {
	/**
	 * Combine two byte into one short value
	 * 
	 * @param lower
	 *            lower byte
	 * @param high
	 *            higher byte
	 * @return the short value
	 */
	public static int packShort(byte lower, byte high) {
		// Masking with 0xFF stops sign extension: bytes 0x34 and 0x12 give 0x1234, and 0xFF, 0xFF
		// give 65535, not -1.
		return (lower & 0xFF) | ((high & 0xFF) << 8);
	}

	/**
	 * Combine four bytes into one integer value
	 * 
	 * @param b0
	 *            lowest byte
	 * @param b1
	 *            second byte
	 * @param b2
	 *            third byte
	 * @param b3
	 *            highest byte
	 * @return the int value
	 */
	public static int packInt(byte b0, byte b1, byte b2, byte b3) {
		// Little-endian: b0..b3 = 0x78, 0x56, 0x34, 0x12 give 0x12345678.
		int low = packShort(b0, b1);
		int high = packShort(b2, b3);
		return low | (high << 16);
	}
}

/*
 * Static helpers that assemble numbers from a byte array at a given offset, low byte first.
 */
package com.lanrobex.office.powerpoint.format.binary.util;

/**
 * Reads little-endian numbers from a byte array.
 */
public final class LittleEndian {

	private LittleEndian() {
	}

	public static short getShort(byte[] data, int offset) {
		// The sign is kept, so bytes 0xFF 0xFF give -1, while getUShort gives 65535 for the same
		// bytes.
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	public static int getUShort(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
	}

	public static int getInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	public static long getUInt(byte[] data, int offset) {
		// Masking widens the value without its sign, so four 0xFF bytes give 4294967295 instead of
		// -1.
		return getInt(data, offset) & 0xFFFFFFFFL;
	}
}

package com.lanrobex.office.powerpoint.format.binary.util;

/**
 * Decodes the UTF-16LE strings of the binary format.
 */
public final class ByteStrings {

	private ByteStrings() {
	}

	public static String decode(byte[] data) {
		return decode(data, data.length);
	}

	/**
	 * Decodes the first {@code length} bytes.
	 */
	public static String decode(byte[] data, int length) {
		char[] chars = new char[length / 2];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) ((data[2 * i] & 0xFF) | ((data[2 * i + 1] & 0xFF) << 8));
		}
		return new String(chars);
	}
}

/*
 * Turns raw byte arrays into Java strings, reading either two bytes per char or one byte per char.
 */
package com.lanrobex.office.powerpoint.format.binary.util;

/**
 * Decodes the strings of the binary format: UTF-16LE, or one byte per character (the
 * "compressed" text of a TextBytesAtom).
 */
public final class ByteStrings {

	private ByteStrings() {
	}

	/**
	 * Decodes UTF-16LE bytes.
	 */
	public static String decode(byte[] data) {
		// An odd length drops the last byte, so bytes 0x41 0x00 0x42 give "A".
		char[] chars = new char[data.length / 2];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) ((data[2 * i] & 0xFF) | ((data[2 * i + 1] & 0xFF) << 8));
		}
		return new String(chars);
	}

	/**
	 * Decodes the first {@code length} bytes, one character each (ISO-8859-1).
	 */
	public static String decode(byte[] data, int length) {
		// Each byte maps to the char with the same unsigned value, so 0xE9 gives char 233. data
		// must hold at least length bytes.
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (data[i] & 0xFF);
		}
		return new String(chars);
	}
}

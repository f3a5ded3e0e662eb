package com.lanrobex.office.powerpoint.util.bytes;

import java.io.UnsupportedEncodingException;

/**
 * Used to format an array instance into string
 * 
 * 
 */
public final class ArrayFormatter {
	/**
	 * Decode UTF-16LE encoded byte[] into String
	 * 
	 * @param data
	 *            the source byte[]
	 * @param limit
	 *            the number of two-byte characters to decode
	 * @return A corresponding <code>String</code>.
	 */
	public static String decodeUtf16Le(byte[] data, int limit) {
		try {
			// limit counts characters, so 2 * limit bytes are decoded; data must hold at least
			// that many bytes.
			return new String(data, 0, 2 * limit, "UTF-16LE"); 
		} catch (UnsupportedEncodingException e) {
			// UTF-16LE is a charset every Java platform must support, so this branch is not
			// reached in practice.
			return "";
		}
	}

	/**
	 * Format to string
	 * 
	 * @param data
	 *            the data to format
	 * @return the formatted string
	 */
	public static String format(int[] data) {
		if (null == data) {
			return "{null}";
		}

		StringBuffer sb = new StringBuffer();
		sb.append("{");

		for (int i = 0; i < data.length; ++i) {
			// Breaks the line after every 16 values.
			if (i % 16 == 0 && i != 0) {
				sb.append("\n");
			}
			sb.append(data[i] + ",");
		}
		if (data.length > 0) {
			// Removes the trailing comma; an empty array gives "{}".
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Format to string
	 * 
	 * @param data
	 *            the data to format
	 * @return the formatted string
	 */
	public static String format(Object[] data) {
		if (null == data) {
			return "{null}";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < data.length; ++i) {
			// Each element is written with String.valueOf semantics, so null elements appear as
			// "null".
			sb.append(data[i] + ",\n");
		}
		if (data.length > 0) {
			// Removes only the trailing newline, so the last element keeps its comma.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("}");
		return sb.toString();
	}
}

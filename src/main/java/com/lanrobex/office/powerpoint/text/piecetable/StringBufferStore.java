/*
 * Character store backed by a StringBuffer; every method except substring passes its arguments
 * straight through.
 */
package com.lanrobex.office.powerpoint.text.piecetable;

public final class StringBufferStore implements CharStore {
	StringBuffer buffer = new StringBuffer();

	public final char charAt(int index) {
		return buffer.charAt(index);
	}

	public final int length() {
		return buffer.length();
	}

	@Override
	public final String substring(int startIndex, int length) {
		return buffer.substring(startIndex, startIndex + length);
	}

	public final void getChars(int start, int end, char[] dst, int dstStart) {
		buffer.getChars(start, end, dst, dstStart);
	}

	public final void append(CharSequence text) {
		buffer.append(text);
	}
}

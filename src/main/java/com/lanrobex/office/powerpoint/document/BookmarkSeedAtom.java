/*
 * Reads a record of type 2025 whose body is one little-endian 32-bit integer, stored right after
 * the record header.
 */
package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class BookmarkSeedAtom extends RecordAtom {

	public final static int TYPE = 2025;
	private int value;

	public BookmarkSeedAtom(byte[] b, int start, int len) {
		// Get the header
		this.readHeader(b, start);

		// Offset 8 skips the header that readHeader parsed, so the four bytes from start+8 to
		// start+11 form the value.
		this.value = LittleEndian.getInt(b, start + 8);
	}

	public final int getValue() {
		return this.value;
	}
}

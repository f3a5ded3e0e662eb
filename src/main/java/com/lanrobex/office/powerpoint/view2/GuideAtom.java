/*
 * Parses a record from a little-endian byte array. The header is read at start, and two 32-bit
 * ints follow eight bytes in, stored as the x and y spacing.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class GuideAtom extends RecordAtom {
	public final static int TYPE = 1019;
	private int spacingX;
	private int spacingY;

	public GuideAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		// Reads the bytes at start + 8 to start + 11 for x, and then y from start + 12 to start +
		// 15.
		this.spacingX = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.spacingY = LittleEndian.getInt(b, start + 8 + offset);
	}
}

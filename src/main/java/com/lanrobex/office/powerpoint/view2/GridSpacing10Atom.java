/*
 * Parses a record from a little-endian byte array. The header is read at start, and the body
 * begins eight bytes in with two 32-bit ints stored as numerator and denominator.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class GridSpacing10Atom extends RecordAtom {
	public final static int TYPE = 1037;
	private int numerator;
	private int denominator;

	public GridSpacing10Atom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		// Reads the bytes at start + 8 to start + 11, and then the denominator from start + 12 to
		// start + 15.
		this.numerator = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.denominator = LittleEndian.getInt(b, start + 8 + offset);
	}
}

/*
 * Reads a record of type 1062 whose body holds two little-endian ints, at body offsets 0 and 4,
 * read past the 8-byte header; len is not read.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RoundTripShapeCheckSumForCL12Atom extends RecordAtom {
	public static final int TYPE = 1062;

	public RoundTripShapeCheckSumForCL12Atom(byte[] data, int start, int len) {
		readHeader(data, start);

		first = LittleEndian.getInt(data, start + 0 + 8);
		second = LittleEndian.getInt(data, start + 4 + 8);
	}

	private int first;
	private int second;
}

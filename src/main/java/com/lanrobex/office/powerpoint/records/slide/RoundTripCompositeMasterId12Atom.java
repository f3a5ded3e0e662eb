/*
 * Reads a record of type 0x041d whose body begins with one little-endian 32-bit int, taken just
 * past the 8-byte header; size is not read.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RoundTripCompositeMasterId12Atom extends RecordAtom {

	private int value;

	public RoundTripCompositeMasterId12Atom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		value = LittleEndian.getInt(source, position + 8);
	}

	public static final int TYPE = 0x041d;

}

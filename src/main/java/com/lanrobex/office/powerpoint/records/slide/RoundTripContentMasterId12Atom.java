/*
 * Reads a record of type 0x0422 with an 8-byte body after its 8-byte header: a little-endian int
 * at body offset 0, then two little-endian shorts at offsets 4 and 6.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RoundTripContentMasterId12Atom extends RecordAtom {

	private int value;
	private short flagOne, flagTwo;

	public RoundTripContentMasterId12Atom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		value = LittleEndian.getInt(source, position + 0 + 8);
		flagOne = LittleEndian.getShort(source, position + 4 + 8);
		flagTwo = LittleEndian.getShort(source, position + 6 + 8);
	}

	public static final int TYPE = 0x0422;

}

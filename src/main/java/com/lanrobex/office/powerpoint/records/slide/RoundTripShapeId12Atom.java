/*
 * Reads a record of type 1055 holding one little-endian int at the start of its body, eight bytes
 * past start; len is not read.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RoundTripShapeId12Atom extends RecordAtom {
	public static final int TYPE = 1055;

	public RoundTripShapeId12Atom(byte[] data, int start, int len) {
		readHeader(data, start);

		value = LittleEndian.getInt(data, start + 8);
	}

	private int value;
}

package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class ValueAtom extends RecordAtom {

	/**
	 * Record ID
	 */
	public final static int TYPE = 14000;
	private int value;

	public ValueAtom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		value = LittleEndian.getInt(recordData, startIndex + 8);
	}

}

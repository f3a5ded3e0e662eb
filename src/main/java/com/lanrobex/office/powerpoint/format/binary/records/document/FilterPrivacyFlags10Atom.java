/*
 * Reads one record whose data holds a 32-bit integer right after the 8-byte header, kept in value;
 * the length argument is not used.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class FilterPrivacyFlags10Atom extends RecordAtom {

	/**
	 * Record ID
	 */
	public final static int TYPE = 14000;
	private int value;

	public FilterPrivacyFlags10Atom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		value = LittleEndian.getInt(recordData, startIndex + 8);
	}

}

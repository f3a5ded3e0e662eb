/*
 * Reads one record whose data begins with a 32-bit integer, stored in count; the length argument
 * is not used.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class PresentationAdvisorFlags9Atom extends RecordAtom {

	/**
	 * Record ID
	 */
	public final static int TYPE = 6010;
	private int count;

	public PresentationAdvisorFlags9Atom(byte recordData[], int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		// The integer sits right after the 8-byte header.
		count = LittleEndian.getInt(recordData, startIndex + 8);
	}
}

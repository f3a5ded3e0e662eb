/*
 * Reads three consecutive 32-bit integers from data offsets 0, 4 and 8, so the data must hold at
 * least 12 bytes. It is built both by createRecord and directly by VbaInfoContainer.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class VbaInfoAtom extends RecordAtom {
	/**
	 * Record ID
	 */
	public final static int TYPE = 1024;
	private int first;
	private int second;
	private int third;
	public VbaInfoAtom(byte recordData[], int startIndex, int length) {
		readHeader(recordData, startIndex);
		int pos = startIndex + 8;
		first = LittleEndian.getInt(recordData, pos + 0);
		second = LittleEndian.getInt(recordData, pos + 4);
		third = LittleEndian.getInt(recordData, pos + 8);
	}

}

/*
 * Reads its header, then builds the one atom that starts right after it. childRecords is never
 * set, so getChildRecords returns null.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class VbaInfoContainer extends RecordContainer {
	/**
	 * Record ID
	 */
	public final static int TYPE = 1023;
	private VbaInfoAtom threeInt;

	public VbaInfoContainer(byte[] recordData, int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		// The atom reads its own header at startIndex + 8.
		threeInt = new VbaInfoAtom(recordData, startIndex + 8, this.getLength());
	}
}

package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class ExternalRefContainer extends RecordContainer {
	/**
	 * Record ID
	 */
	public final static int TYPE = 1023;
	private ThreeIntAtom threeInt;

	public ExternalRefContainer(byte[] recordData, int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		threeInt = new ThreeIntAtom(recordData, startIndex + 8, this.getLength());
	}
}

/*
 * Copies the record body out of the input, then parses that copy from index 0 into nested records
 * held in items.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class BinaryTagDataBlob extends RecordAtom {
	public static final int TYPE = 5003;

	/**
	 * The no-argument constructor leaves data and items null.
	 */
	public BinaryTagDataBlob() {

	}

	public BinaryTagDataBlob(byte[] data, int start, int len) {
		readHeader(data, start);

		this.data = new byte[getLength()];
		System.arraycopy(data, start + 8, this.data, 0, this.data.length);

		items = BinaryRecord.createChildRecords(this.data, 0, this.data.length);
	}

	private byte[] data;
	private BinaryRecord[] items;
}

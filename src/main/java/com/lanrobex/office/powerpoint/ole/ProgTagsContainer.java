/*
 * Parses a container record by copying its body out of the source array and splitting the copy
 * into child records, which it keeps without picking any out.
 */
package com.lanrobex.office.powerpoint.ole;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class ProgTagsContainer extends RecordContainer {
	public final static int TYPE = 5000;
	private byte[] data;

	public ProgTagsContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);

		this.data = new byte[this.getLength()];
		System.arraycopy(b, start + 8, this.data, 0, this.data.length);
		this.childRecords = BinaryRecord.createChildRecords(data, 0, data.length);
	}
}

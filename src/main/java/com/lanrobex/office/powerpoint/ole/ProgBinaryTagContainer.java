/*
 * Parses a container record. Its body is copied out of the source array and split into child
 * records. Among the children, it keeps a GenericRecord as the info atom and a BinaryTagDataBlob
 * as the data.
 */
package com.lanrobex.office.powerpoint.ole;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;
import com.lanrobex.office.powerpoint.records.slide.BinaryTagDataBlob;

public class ProgBinaryTagContainer extends RecordContainer {
	public final static int TYPE = 5002;
	private GenericRecord infoAtom;
	private BinaryTagDataBlob arrayContainer;
	private byte[] data;

	public ProgBinaryTagContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);

		this.data = new byte[this.getLength()];
		System.arraycopy(b, start + 8, this.data, 0, this.data.length);
		this.childRecords = BinaryRecord.createChildRecords(this.data, 0, data.length);

		// When several children have the same type, the later one wins, since each match
		// overwrites the field. With no match, the field stays null.
		for (int i = 0; i < this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof GenericRecord) {
				this.infoAtom = (GenericRecord) this.childRecords[i];
			} else if (this.childRecords[i] instanceof BinaryTagDataBlob) {
				this.arrayContainer = (BinaryTagDataBlob) this.childRecords[i];
			}
		}
	}
}

/*
 * Reads a record header, then builds child records from the bytes after it and keeps the ColorAtom
 * and ExtensionRecord found among them.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class ColorContainer extends RecordContainer {

	public static final int TYPE = 0xF12F;

	private ColorAtom colorAtom;

	private ExtensionRecord extensionRecord;

	public ColorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		// When a type occurs more than once, the later child wins; a field stays null if no child
		// has its type.
		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof ColorAtom) {
				colorAtom = (ColorAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.childRecords[i];
			}
		}
	}

}

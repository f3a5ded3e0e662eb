package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class ColorContainer extends RecordContainer {

	/**
	 * Same type value as ColorAtom.
	 */
	public static final int TYPE = 0xF12F;

	private ColorAtom colorAtom;

	private ExtensionRecord extensionRecord;

	/**
	 * Keeps the last ColorAtom and ExtensionRecord among its children.
	 */
	public ColorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.children = BinaryRecord.parseRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.children.length; i++) {
			if (this.children[i] instanceof ColorAtom) {
				colorAtom = (ColorAtom) this.children[i];
			} else if (this.children[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.children[i];
			}
		}
	}

}

package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the last FillAtom and ExtensionRecord among its children.
 */
public class FillContainer extends RecordContainer {

	public static final int TYPE = 0xF130;

	private FillAtom fillAtom;

	private ExtensionRecord extensionRecord;

	public FillContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.children = BinaryRecord.parseRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.children.length; i++) {
			if (this.children[i] instanceof FillAtom) {
				fillAtom = (FillAtom) this.children[i];
			} else if (this.children[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.children[i];
			}
		}
	}

}

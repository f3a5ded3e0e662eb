package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the ShapeExtraAtom, the ExtensionRecord and two AnimationValue slots.
 */
public class ShapeTextContainer extends RecordContainer {

	public static final int TYPE = 0xF12E;

	private AnimationValue firstValue;
	private AnimationValue secondValue;

	private ShapeExtraAtom extraAtom;

	private ExtensionRecord extensionRecord;

	public ShapeTextContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof ShapeExtraAtom) {
				extraAtom = (ShapeExtraAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof AnimationValue) {
				AnimationValue tmp = (AnimationValue) this.childRecords[i];
				int id = tmp.getType();
				// Kind 1 goes to the first slot; every other kind goes to the second, so the last
				// such value wins.
				switch (id) {
				case 1:
					this.firstValue = tmp;
					break;
				default:
					this.secondValue = tmp;
					break;
				}
			} else if (this.childRecords[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.childRecords[i];
			}
		}
	}

}

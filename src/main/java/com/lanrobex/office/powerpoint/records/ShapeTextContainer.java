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
		this.children = BinaryRecord.parseRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.children.length; i++) {
			if (this.children[i] instanceof ShapeExtraAtom) {
				extraAtom = (ShapeExtraAtom) this.children[i];
			} else if (this.children[i] instanceof AnimationValue) {
				AnimationValue tmp = (AnimationValue) this.children[i];
				int id = tmp.getKind();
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
			} else if (this.children[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.children[i];
			}
		}
	}

}

/*
 * Builds child records from the body after the 8-byte header and routes each child by class in one
 * pass in file order. The behavior atom and the extension record go to single fields, and
 * TimeVariantAtoms go to slots picked by their getType byte. A later child of the same class
 * replaces the earlier reference.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the TimeEffectBehaviorAtom, the ExtensionRecord and up to three TimeVariantAtoms chosen by kind.
 */
public class TimeEffectBehaviorContainer extends RecordContainer {

	public static final int TYPE = 0xF12D;

	private TimeEffectBehaviorAtom effectBehaviorAtom;

	private TimeVariantAtom firstValue;
	private TimeVariantAtom secondValue;
	private TimeVariantAtom thirdValue;

	private ExtensionRecord extensionRecord;

	public TimeEffectBehaviorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// length covers the whole record, so the children get length - 8 bytes. For example, a
		// 100-byte record hands 92 body bytes to createChildRecords.
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof TimeEffectBehaviorAtom) {
				this.effectBehaviorAtom = (TimeEffectBehaviorAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TimeVariantAtom) {
				TimeVariantAtom value = (TimeVariantAtom) this.childRecords[i];
				// Kinds 1, 2 and 3 fill the three slots; any other kind is dropped, and a repeated
				// kind keeps the last one.
				short animation = value.getType();
				switch (animation) {
				case 1:
					this.firstValue = value;
					break;
				case 2:
					this.secondValue = value;
					break;
				case 3:
					this.thirdValue = value;
					break;
				default:
					break;
				}
			} else if (this.childRecords[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.childRecords[i];
			}
		}
	}

}

/*
 * Builds child records from the body and scans them in file order. It keeps the last motion
 * behavior atom and extension record by reference and splits TimeVariantAtoms between two slots by
 * their getType byte. Other children remain only in childRecords.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the TimeMotionBehaviorAtom, the ExtensionRecord and two TimeVariantAtom slots.
 */
public class TimeMotionBehaviorContainer extends RecordContainer {

	public static final int TYPE = 0xF12E;

	private TimeVariantAtom firstValue;
	private TimeVariantAtom secondValue;

	private TimeMotionBehaviorAtom timeMotionBehaviorAtom;

	private ExtensionRecord extensionRecord;

	public TimeMotionBehaviorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof TimeMotionBehaviorAtom) {
				timeMotionBehaviorAtom = (TimeMotionBehaviorAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof TimeVariantAtom) {
				TimeVariantAtom tmp = (TimeVariantAtom) this.childRecords[i];
				// getType returns a byte, which is widened to int for the switch, so a type byte
				// of -1 still falls to the default branch.
				int id = tmp.getType();
				// Kind 1 goes to the first slot; every other kind goes to the second, so the last
				// such value wins.
				switch (id) {
				// For example, values of kinds 2, 1 and 0 in that order leave firstValue at the
				// kind-1 atom and secondValue at the kind-0 atom, the last non-1 value seen.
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

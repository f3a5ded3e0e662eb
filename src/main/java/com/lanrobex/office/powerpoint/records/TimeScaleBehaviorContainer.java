/*
 * Builds child records from the body after the 8-byte header and scans them once, keeping
 * references to the scale behavior atom and the extension record. Children of any other class are
 * reachable only through childRecords.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Keeps the last TimeScaleBehaviorAtom and ExtensionRecord among its children.
 */
public class TimeScaleBehaviorContainer extends RecordContainer {

	public static final int TYPE = 0xF130;

	private TimeScaleBehaviorAtom scaleBehaviorAtom;

	private ExtensionRecord extensionRecord;

	public TimeScaleBehaviorContainer(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// length is the whole record size, so the children take length - 8 bytes starting at
		// offset + 8.
		this.childRecords = BinaryRecord.createChildRecords(data, offset + 8, length - 8);

		for (int i = 0; i != this.childRecords.length; i++) {
			if (this.childRecords[i] instanceof TimeScaleBehaviorAtom) {
				scaleBehaviorAtom = (TimeScaleBehaviorAtom) this.childRecords[i];
			} else if (this.childRecords[i] instanceof ExtensionRecord) {
				this.extensionRecord = (ExtensionRecord) this.childRecords[i];
			}
		}
	}

}

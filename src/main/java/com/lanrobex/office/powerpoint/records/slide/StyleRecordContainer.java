/*
 * Parses a style container: its child records are built from the body, and GenericRecord children
 * are sorted by instance number into a normal style (0) and a title style (1).
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.GenericRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class StyleRecordContainer extends RecordContainer {
	public static final int TYPE = 5001;

	public StyleRecordContainer(byte[] data, int start, int len) {
		readHeader(data, start);
		// The child records start after the 8-byte header and fill the remaining len minus 8
		// bytes.
		this.childRecords = BinaryRecord.createChildRecords(data, start + 8, len - 8);

		for (int i = 0; i != childRecords.length; ++i) {
			if (childRecords[i] instanceof GenericRecord) {
				GenericRecord record = (GenericRecord) childRecords[i];
				// Other instance values are ignored, a later child with the same instance replaces
				// an earlier one, and a style with no matching child stays null.
				switch (record.getInstance()) {
				case 0:
					normalStyle = record;
					break;
				case 1:
					titleStyle = record;
					break;
				}
			}
		}
	}

	private GenericRecord titleStyle;
	private GenericRecord normalStyle;
}

/*
 * Parses a container and keeps its children untyped in childRecords.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Record of a behaviour container of an animation, kept with its data.
 */
public class ExtensionRecord extends RecordContainer {

	public ExtensionRecord(byte[] data, int start, int length) {
		readHeader(data, start);
		// length includes the 8-byte header, so the children cover length - 8 bytes starting at
		// start + 8.
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
	}
}

/*
 * Parses a record container by reading its header and then creating child records from the bytes
 * that follow the 8-byte header.
 */
package com.lanrobex.office.powerpoint.format.binary.records.properties;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * A container of property records of the document.
 */
public class PropertyBlock extends RecordContainer {

	public PropertyBlock(byte[] data, int start, int length) {
		readHeader(data, start);
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
	}
}

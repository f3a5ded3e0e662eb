/*
 * Parses a container and keeps all of its children untyped.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * Plain container. Its children are only reachable through childRecords, starting after the 8-byte
 * header.
 */
public class BuildListContainer extends RecordContainer {

	public static final int	TYPE	= 11010;

	public BuildListContainer(byte[] input, int offset, int length) {
		readHeader( input, offset );
		// length includes the header, so the children cover length - 8 bytes starting at offset +
		// 8.
		childRecords = BinaryRecord.createChildRecords( input, offset + 8, length - 8 );
	}
}

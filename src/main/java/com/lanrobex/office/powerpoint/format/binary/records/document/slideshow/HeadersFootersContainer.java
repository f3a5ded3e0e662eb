/*
 * Parses a headers-and-footers container by reading its record header and then turning the
 * remaining bytes into child records.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document.slideshow;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

/**
 * The headers and footers of the slides (instance 3) or of the notes (instance 4), type 4057.
 */
public class HeadersFootersContainer extends RecordContainer {
	public static final int TYPE = 4057;

	public HeadersFootersContainer(byte[] data, int start, int length) {
		readHeader(data, start);
		// Children begin right after the 8-byte record header, so the child span is the record
		// length minus those 8 bytes.
		childRecords = BinaryRecord.createChildRecords(data, start + 8, length - 8);
	}
}

/*
 * Parses a record container of type 1026 from a byte range. It splits the body into child records
 * and requires the first one to be a BookmarkCollectionContainer, which getContainer then returns.
 */
package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class SummaryContainer extends RecordContainer {
	public final static int TYPE = 1026;
	private BookmarkCollectionContainer container;

	public SummaryContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		// The body follows the 8-byte header, so its length is len minus 8. For len 40, the
		// children are read from 32 bytes starting at start+8.
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		// Any other first child type stops parsing with an IllegalStateException that names the
		// type found.
		if (!(this.childRecords[0] instanceof BookmarkCollectionContainer)) {
			throw new IllegalStateException(
					"First child record wasn't a BookmarkCollectionContainer, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.container = (BookmarkCollectionContainer) this.childRecords[0];
	}

	public final BookmarkCollectionContainer getContainer() {
		return this.container;
	}
}

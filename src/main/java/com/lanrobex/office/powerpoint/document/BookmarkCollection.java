package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class BookmarkCollection extends RecordContainer {
	public final static int TYPE = 1026;
	private ExtendedDocumentContainer container;

	public BookmarkCollection(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		if (!(this.childRecords[0] instanceof ExtendedDocumentContainer)) {
			throw new IllegalStateException(
					"First child record wasn't a BookmarkCollectionContainer, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.container = (ExtendedDocumentContainer) this.childRecords[0];
	}

	public final ExtendedDocumentContainer getContainer() {
		return this.container;
	}
}

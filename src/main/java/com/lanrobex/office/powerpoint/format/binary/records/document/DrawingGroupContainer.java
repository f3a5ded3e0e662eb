/*
 * Parses a drawing-group record by handing its bytes to the Escher record parser. The first child
 * of the parsed record is kept as blob, which getBlob returns.
 */
package com.lanrobex.office.powerpoint.format.binary.records.document;

import com.lanrobex.office.common.drawing.escher.EscherContainerRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecord;
import com.lanrobex.office.common.drawing.escher.EscherRecordFactory;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class DrawingGroupContainer extends RecordContainer {
	/**
	 * Record ID
	 */
	public final static int TYPE = 1035;
	private EscherContainerRecord blob;

	public DrawingGroupContainer(byte[] recordData, int startIndex, int length) {
		// Get the header
		readHeader(recordData, startIndex);
		// length is the whole record size, header included, so the copy starts at startIndex and
		// the Escher parser reads this record's own header at offset 0.
		byte[] extraBlobTmp = new byte[length];
		System.arraycopy(recordData, startIndex, extraBlobTmp, 0, length);
		EscherRecordFactory escherRecordFactory = new EscherRecordFactory();
		EscherRecord escherRecord = escherRecordFactory.createRecord(
				extraBlobTmp, 0);
		escherRecord.fillFields(extraBlobTmp, 0, escherRecordFactory);
		// The cast throws ClassCastException if the first child is not an EscherContainerRecord.
		blob = (EscherContainerRecord) escherRecord.getChild(0);

	}

	public final EscherContainerRecord getBlob() {
		return blob;
	}
}

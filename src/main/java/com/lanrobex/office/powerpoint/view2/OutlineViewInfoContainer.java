/*
 * Parses a container record of type 1031 the same way: it reads the 8-byte header, builds the
 * children from the remaining bytes, and keeps the first child as its ZoomViewInfoAtom.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class OutlineViewInfoContainer extends RecordContainer {
	public final static int TYPE = 1031;
	private ZoomViewInfoAtom zoomInfo;

	public OutlineViewInfoContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		// The type is checked before the cast, so a wrong first child fails with its record type
		// in the message rather than with a ClassCastException.
		if (!(this.childRecords[0] instanceof ZoomViewInfoAtom)) {
			throw new IllegalStateException(
					"First child record wasn't a ZoomViewInfoAtom, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.zoomInfo = (ZoomViewInfoAtom) this.childRecords[0];
	}
}

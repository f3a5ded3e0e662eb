/*
 * Parses a container record of type 1043 from a byte array. It reads the 8-byte header and builds
 * the child records from the bytes after it. The first child must be a ZoomViewInfoAtom, which the
 * container keeps.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class NotesTextViewInfo9Container extends RecordContainer {
	public final static int TYPE = 1043;
	private ZoomViewInfoAtom zoomInfo;

	public NotesTextViewInfo9Container(byte[] b, int start, int len) {
		this.readHeader(b, start);
		// The children start right after the 8-byte header, so they get the record length minus
		// those 8 bytes.
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		if (!(this.childRecords[0] instanceof ZoomViewInfoAtom)) {
			throw new IllegalStateException(
					"First child record wasn't a ZoomViewInfoAtom, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.zoomInfo = (ZoomViewInfoAtom) this.childRecords[0];
	}
}

/*
 * Parses a container whose body is split into child records and requires the first one to be the
 * normal view settings atom, which it keeps as its one field.
 */
package com.lanrobex.office.powerpoint.view2;

import com.lanrobex.office.powerpoint.format.binary.records.base.BinaryRecord;
import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class NormalViewSetInfoContainer extends RecordContainer {
	public final static int TYPE = 1044;
	private NormalViewSettingsAtom settingsAtom;

	public NormalViewSetInfoContainer(byte[] b, int start, int len) {
		this.readHeader(b, start);
		this.childRecords = BinaryRecord.createChildRecords(b, start + 8, len - 8);
		// Any other first child ends parsing with an IllegalStateException that gives its record
		// type.
		if (!(this.childRecords[0] instanceof NormalViewSettingsAtom)) {
			throw new IllegalStateException(
					"First child record wasn't a NormalViewSetInfoAtom, was of type "
							+ this.childRecords[0].getRecordType());
		}
		this.settingsAtom = (NormalViewSettingsAtom) this.childRecords[0];
	}
}

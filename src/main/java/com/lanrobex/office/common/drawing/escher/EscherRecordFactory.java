/*
 * Peeks at the options and id of the header at an offset, without moving anywhere, to choose the
 * record class; the chosen record then reads itself with fillFields. EscherRecord.fillFields calls
 * this for every child, so the choice holds all down the tree.
 */
package com.lanrobex.office.common.drawing.escher;

import com.lanrobex.office.drawing.escher.records.OfficeArtFBSE;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Makes the record object for the Escher header at an offset: a container, a picture entry (BSE)
 * or a plain record; the record reads itself with fillFields.
 */
public class EscherRecordFactory {

	public EscherRecord createRecord(byte[] data, int offset) {
		int options = LittleEndian.getUShort(data, offset);
		int id = LittleEndian.getUShort(data, offset + 2);
		// The container test comes first, so a record with version 0xF is a container whatever its
		// id.
		if (EscherRecord.isContainer(options, id)) {
			return new EscherContainerRecord();
		} else if (id == OfficeArtFBSE.RECORD_ID) {
			return new OfficeArtFBSE();
		}
		return new EscherRecord();
	}
}

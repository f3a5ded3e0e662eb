/*
 * Keeps the whole body of a record of type 0x0427 as raw bytes, copied from just past its 8-byte
 * header; the size argument is not read.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class RoundTripNotesMasterTextStyles12Atom extends RecordAtom {

	private byte[] data;

	public RoundTripNotesMasterTextStyles12Atom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		this.data = new byte[this.getLength()];
		System.arraycopy(source, position + 8, data, 0, data.length);
	}

	public static final int TYPE = 0x0427;
}

/*
 * Keeps the body of a record of type 1038 as raw bytes, copied from just past its 8-byte header;
 * len is not read.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class RoundTripTheme12Atom extends RecordAtom {
	public static final int TYPE = 1038;

	public RoundTripTheme12Atom(byte[] data, int start, int len) {
		readHeader(data, start);
		this.data = new byte[getLength()];
		System.arraycopy(data, start + 8, this.data, 0, this.data.length);
	}

	private byte[] data;

}

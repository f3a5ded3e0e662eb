/*
 * Copies the getLength() body bytes that follow the 8-byte header into its own data array without
 * decoding them.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class EnvelopeData9Atom extends RecordAtom {
	public static final int TYPE = 6021;

	public EnvelopeData9Atom(byte[] data, int start, int len) {
		readHeader(data, start);

		this.data = new byte[getLength()];
		System.arraycopy(data, start + 8, this.data, 0, this.data.length);
	}

	private byte[] data;
}

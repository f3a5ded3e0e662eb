/*
 * Keeps the whole body of a record of type 2023 as raw bytes; getData returns that same array, not
 * a copy.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class SoundDataBlob extends RecordAtom {
	public static final int TYPE = 2023;

	public SoundDataBlob(byte[] data, int start, int len) {
		readHeader(data, start);

		this.data = new byte[getLength()];
		System.arraycopy(data, start + 8, this.data, 0, this.data.length);
	}

	public final byte[] getData() {
		return data;
	}

	private byte[] data;

}

/*
 * Reads the record header, then a little-endian 4-byte flags value and the next 64 bytes as raw
 * header data, so it consumes 8 + 4 + 64 = 76 bytes from start; the len argument is never read.
 */
package com.lanrobex.office.powerpoint.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class EncryptionHeaderAtom extends RecordAtom {
	public final static int TYPE = 4048;
	private int flags;
	private byte[] headerData;

	public EncryptionHeaderAtom(byte[] b, int start, int len) {
		this.readHeader(b, start);

		int offset = 0;

		this.flags = LittleEndian.getInt(b, start + 8 + offset);
		offset += 4;

		this.headerData = new byte[0x40];
		System.arraycopy(b, start + 8 + offset, this.headerData, 0,
				this.headerData.length);
	}
}

/*
 * Splits the body into three little-endian shorts at body offsets 0, 2 and 4, then copies the
 * remaining getLength() - 6 bytes into payload.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class MetafileBlob extends RecordAtom {
	public static final int TYPE = 4033;

	public MetafileBlob(byte[] data, int start, int len) {
		readHeader(data, start);

		recVer = LittleEndian.getShort(data, start + 0 + 8);
		recInstance = LittleEndian.getShort(data, start + 2 + 8);
		recType = LittleEndian.getShort(data, start + 4 + 8);

		// The body must be at least 6 bytes long. A shorter body makes the size negative, and new
		// byte[] then throws NegativeArraySizeException.
		payload = new byte[getLength() - 6];
		System.arraycopy(data, start + 6 + 8, payload, 0, payload.length);
	}

	private short recVer;
	private short recInstance;
	private short recType;
	private byte[] payload;

}

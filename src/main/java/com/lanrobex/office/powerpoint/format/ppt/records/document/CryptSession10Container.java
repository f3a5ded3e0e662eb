/*
 * Keeps the body of a type-12052 container as a raw byte copy instead of parsing it into child
 * records.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordContainer;

public class CryptSession10Container extends RecordContainer {
	public static final int TYPE = 12052;

	public CryptSession10Container(byte[] data, int start, int len) {
		readHeader(data, start);

		// The size comes from the header length; the len argument is not used.
		this.data = new byte[getLength()];

		System.arraycopy(data, start + 8, this.data, 0, this.data.length);
	}

	private byte[] data;
}

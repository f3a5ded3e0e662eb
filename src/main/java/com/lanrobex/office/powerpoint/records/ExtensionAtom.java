/*
 * Copies the whole record body into payload.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * Record of an atom of an animation time node, kept with its data.
 */
public class ExtensionAtom extends RecordAtom {
	private byte[] payload;

	public ExtensionAtom(byte[] data, int start, int length) {
		readHeader(data, start);
		// readHeader must run first, because getLength gives the payload size. The copy then
		// starts just after the 8-byte header.
		payload = new byte[getLength()];
		System.arraycopy(data, start + 8, payload, 0, payload.length);
	}
}

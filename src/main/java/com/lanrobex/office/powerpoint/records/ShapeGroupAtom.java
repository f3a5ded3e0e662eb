/*
 * Copies the whole record body into payload. readHeader must run before getLength, which supplies
 * the payload size.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * Record of the atom of an animation command behaviour, kept with its data.
 */
public class ShapeGroupAtom extends RecordAtom {
	private byte[] payload;

	public ShapeGroupAtom(byte[] data, int start, int length) {
		readHeader(data, start);
		payload = new byte[getLength()];
		System.arraycopy(data, start + 8, payload, 0, payload.length);
	}
}

/*
 * Copies the whole record body into payload. readHeader must run before getLength, which supplies
 * the payload size.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * Record of the sequence data atom of an animation time node, kept with its data.
 */
public class SequenceAtom extends RecordAtom {
	private byte[] payload;

	public SequenceAtom(byte[] data, int start, int length) {
		readHeader(data, start);
		payload = new byte[getLength()];
		System.arraycopy(data, start + 8, payload, 0, payload.length);
	}
}

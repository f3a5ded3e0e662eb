/*
 * Reads a record of type 0x0425 whose only field is the first body byte, just past the 8-byte
 * header.
 */
package com.lanrobex.office.powerpoint.records.slide;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class RoundTripDocFlags12Atom extends RecordAtom {

	private byte flag;

	public RoundTripDocFlags12Atom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		flag = source[position + 8];
	}

	public static final int TYPE = 0x0425;
}

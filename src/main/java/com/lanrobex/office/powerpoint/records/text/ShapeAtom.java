/*
 * Reads a record of type 0x0bdb whose only field is the first body byte, past the 8-byte header.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class ShapeAtom extends RecordAtom {

	private byte flag;

	public ShapeAtom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		flag = source[position + 8];
	}

	public static final int TYPE = 0x0bdb;
}

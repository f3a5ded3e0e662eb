/*
 * Reads a record of type 0x0bc3 with an 8-byte body after its 8-byte header: an int at offset 0,
 * single bytes at offsets 4 and 5, and a short at offset 6.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class PlaceholderAtom extends RecordAtom {

	private int value;
	private byte flagOne, flagTwo;
	private short mode;

	public PlaceholderAtom(byte[] source, int position, int size) {
		super.readHeader(source, position);
		// Each offset is written as the body offset plus 8, the header size.
		value = LittleEndian.getInt(source, position + 0 + 8);
		flagOne = source[position + 4 + 8];
		flagTwo = source[position + 5 + 8];
		mode = LittleEndian.getShort(source, position + 6 + 8);
	}

	public static final int TYPE = 0x0bc3;

	public final int getValue() {
		return value;
	}

	public final byte getFlagOne() {
		return flagOne;
	}

	public final byte getFlagTwo() {
		return flagTwo;
	}

}

/*
 * Parses a record atom whose body is one little-endian int, which getValue returns.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class OutlineTextRefAtom extends RecordAtom {
	public static final int TYPE = 3998;
	
	private int value;
	
	public OutlineTextRefAtom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		// The int is taken from start + 8, just after the header; len is not used.
		value = LittleEndian.getInt(source, start+8);
	}
	
	public final int getValue() {
		return this.value;
	}
}

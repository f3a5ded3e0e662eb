/*
 * Reads one record whose data starts with a 32-bit integer, kept in value; the len argument is not
 * used.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class SlideFlags10Atom extends RecordAtom {
	public static final int TYPE = 12010;
	
	private int value;
	
	public SlideFlags10Atom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		// The integer sits right after the 8-byte header, at data offset 0.
		value = LittleEndian.getInt(source, start+8);
	}
}

/*
 * Parses a record atom whose body holds three consecutive little-endian ints, stored as
 * startSlide, endSlide and step.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class TextBookmarkAtom extends RecordAtom {
	public static final int TYPE = 4007;
	
	private int startSlide;
	private int endSlide;
	private int step;
	
	public TextBookmarkAtom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		// offset marks the body start; the three ints sit at offsets 0, 4 and 8 within it.
		int offset = start+8;
		startSlide = LittleEndian.getInt(source, offset);
		endSlide = LittleEndian.getInt(source, offset+4);
		step = LittleEndian.getInt(source, offset+8);
	}
}

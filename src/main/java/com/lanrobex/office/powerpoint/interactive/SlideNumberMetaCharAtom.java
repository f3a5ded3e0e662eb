/*
 * Parses a record atom whose body starts with one little-endian int, kept as flags.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class SlideNumberMetaCharAtom extends RecordAtom {
	public static final int TYPE = 4056;
	
	private int flags;
	
	public SlideNumberMetaCharAtom(byte[] bytes, int start, int length) {
		this.readHeader(bytes, start);
		int pos = 0;
		// pos stays 0, so the int is read right after the header at start + 8.
		this.flags = LittleEndian.getInt(bytes, start+pos+8);
	}
}

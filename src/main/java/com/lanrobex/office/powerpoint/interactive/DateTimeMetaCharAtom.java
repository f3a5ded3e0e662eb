/*
 * Reads the fixed twelve-byte body of a type-4087 atom into an int, a flag byte and three colour
 * bytes.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class DateTimeMetaCharAtom extends RecordAtom {
	public static final int TYPE = 4087;
	
	private int value;
	private byte flag;
	private byte[] colorBytes;
	
	
	/**
	 * Layout after the header is a four-byte value, one flag byte and three color bytes, twelve
	 * bytes in all.
	 */
	public DateTimeMetaCharAtom(final byte[] source, final int start, final int recordLen) {
		readHeader(source, start);
		this.value = LittleEndian.getInt(source, start + 0 + 8);
		this.flag = source[start + 4 + 8];
		this.colorBytes = new byte[3];
		// The three bytes sit at body offsets 5 to 7; recordLen is not used.
		System.arraycopy(source, start + 5 + 8, colorBytes, 0, colorBytes.length);
	}
}

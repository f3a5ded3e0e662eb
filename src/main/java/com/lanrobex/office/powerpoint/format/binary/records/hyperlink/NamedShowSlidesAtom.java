/*
 * Reads the body of a type-1042 atom as a run of little-endian four-byte ints.
 */
package com.lanrobex.office.powerpoint.format.binary.records.hyperlink;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class NamedShowSlidesAtom extends RecordAtom {
	public static final int TYPE = 1042;
	
	private int[] values;
	
	public NamedShowSlidesAtom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		int offset = start+8;
		// The count comes from the header length, not the len argument, so a 10-byte body gives 2
		// values and the trailing 2 bytes are ignored.
		this.values = new int[this.getLength()/4];
		for (int i = 0; i != this.values.length; i++) {
			this.values[i] = LittleEndian.getInt(source, offset);
			offset += 4;
		}
	}
}

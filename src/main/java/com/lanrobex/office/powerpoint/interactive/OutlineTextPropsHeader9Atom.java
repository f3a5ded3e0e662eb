/*
 * Parses a record atom whose body holds two little-endian ints, stored as start and end.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class OutlineTextPropsHeader9Atom extends RecordAtom {

	public static final int TYPE = 4015;
	private int start;
	private int end;

	public OutlineTextPropsHeader9Atom(byte[] source, int s, int length) {
		this.readHeader(source, s);
		// s is the record offset; the fields start and end come from body offsets 0 and 4.
		this.start = LittleEndian.getInt(source, s + 0 + 8);
		this.end = LittleEndian.getInt(source, s + 4 + 8);
	}
}

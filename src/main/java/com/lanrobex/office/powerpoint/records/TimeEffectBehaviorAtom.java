/*
 * Decodes an 8-byte body into two ints at offset + 8 and offset + 12. TimeEffectBehaviorContainer
 * keeps this atom by reference when it finds one among its children.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Two little-endian ints after the 8-byte header.
 */
public class TimeEffectBehaviorAtom extends RecordAtom {

	public static final int TYPE = 0xF136;
	private int first;
	private int second;

	public TimeEffectBehaviorAtom(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		int s = 0;
		this.first = LittleEndian.getInt(data, offset + s + 8);
		s += 4;
		this.second = LittleEndian.getInt(data, offset + s + 8);
	}

}

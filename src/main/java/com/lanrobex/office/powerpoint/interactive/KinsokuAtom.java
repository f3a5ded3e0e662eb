/*
 * Parses a record atom whose body is one little-endian int and exposes it through getValue.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class KinsokuAtom extends RecordAtom {

	public static final int TYPE = 4050;
	private int value;

	public KinsokuAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		// The int is read right after the header at start + 8; length is not used.
		this.value = LittleEndian.getInt(source, start + 8);
	}

	public final int getValue() {
		return this.value;
	}
}

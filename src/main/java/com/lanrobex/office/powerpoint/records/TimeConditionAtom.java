/*
 * Decodes a fixed 16-byte body into four ints. TimeConditionContainer builds this atom directly at
 * the start of its own body and reads back only the first value.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Reads four little-endian ints after the 8-byte header; data must hold offset + 24 bytes.
 */
public class TimeConditionAtom extends RecordAtom {

	public static final int TYPE = 0xF128;

	private int left;
	private int top;
	private int width;
	private int height;

	public TimeConditionAtom(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// s walks the body in 4-byte steps, and every read adds 8 to skip the header, so the ints
		// sit at offset + 8, + 12, + 16 and + 20.
		int s = 0;
		this.left = LittleEndian.getInt(data, offset + s + 8);
		s += 4;
		this.top = LittleEndian.getInt(data, offset + s + 8);
		s += 4;
		this.width = LittleEndian.getInt(data, offset + s + 8);
		s += 4;
		this.height = LittleEndian.getInt(data, offset + s + 8);
	}

	/**
	 * @return the left
	 */
	public final int getLeft() {
		// The first int of the body.
		return left;
	}

}

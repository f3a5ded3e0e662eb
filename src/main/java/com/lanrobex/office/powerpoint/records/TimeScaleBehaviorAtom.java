/*
 * Decodes a fixed 32-byte body in order, moving s past each field so that every read lands right
 * after the previous one. TimeScaleBehaviorContainer keeps the last such atom among its children.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Seven ints, one byte and three raw bytes, 32 body bytes after the header.
 */
public class TimeScaleBehaviorAtom extends RecordAtom {

	public static final int TYPE = 0xF139;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;
	private int sixth;
	private int seventh;
	private byte eighth;
	private byte[] extraBytes;

	public TimeScaleBehaviorAtom(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		int s = 0;

		this.first = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.second = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.third = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.fourth = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.fifth = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.sixth = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.seventh = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		// The single byte is taken raw, with no endian handling. s then moves by 1, so the raw
		// bytes start at body offset 29.
		this.eighth = data[offset + s + 8];
		s += 1;

		// The three raw bytes end the body at the 32nd byte.
		this.extraBytes = new byte[3];
		// This copies body bytes 29 to 31, so data must hold offset + 40 bytes, or arraycopy
		// throws IndexOutOfBoundsException.
		System.arraycopy(data, offset + s + 8, this.extraBytes, 0,
				this.extraBytes.length);
	}

}

/*
 * Decodes a fixed 32-byte body into eight ints read one after another. TimeMotionBehaviorContainer
 * keeps the last such atom among its children.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Eight little-endian ints after the 8-byte header; needs offset + 40 bytes.
 */
public class TimeMotionBehaviorAtom extends RecordAtom {

	public static final int TYPE = 0xF137;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;
	private int sixth;
	private int seventh;
	private int eighth;

	public TimeMotionBehaviorAtom(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// s is the body position. After seven 4-byte steps it reaches 28, so the eighth int is
		// read from offset + 36 through offset + 39, and data must hold offset + 40 bytes.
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

		this.eighth = LittleEndian.getInt(data, offset + s + 8);
	}

}

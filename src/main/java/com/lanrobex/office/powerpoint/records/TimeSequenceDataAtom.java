/*
 * Decodes a fixed 20-byte body of five ints, each 4 bytes after the previous one.
 * TimeExtTimeNodeContainer keeps the last such atom among its children.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Five little-endian ints after the 8-byte header; needs offset + 28 bytes.
 */
public class TimeSequenceDataAtom extends RecordAtom {

	public static final int TYPE = 0xF141;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;

	public TimeSequenceDataAtom(byte[] data, int offset, int length) {
		super();
		readHeader(data, offset);
		// s tracks the body position and reaches 16 before the fifth read, which covers offset +
		// 24 through offset + 27.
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
	}

}

/*
 * Decodes a fixed 32-byte body into fields in declaration order. The variable s tracks the body
 * offset, and 8 is added to each read to skip the record header.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Five ints, one byte, three raw bytes and two ints, 32 body bytes after the header.
 */
public class TimeNodeAtom extends RecordAtom {

	public static final int TYPE = 0xF127;

	private byte[] extraBytes;
	private int first;
	private int second;
	private int third;
	private int fourth;
	private int fifth;
	private byte sixth;
	private int seventh;
	private int eighth;

	public TimeNodeAtom(byte[] data, int offset, int length) {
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

		// The single byte sits at body offset 20, right after the five ints (5 × 4).
		this.sixth = data[offset + s + 8];
		s += 1;

		// The three raw bytes keep the two trailing ints 4-byte aligned at body offsets 24 and 28.
		this.extraBytes = new byte[3];
		System.arraycopy(data, offset + s + 8, this.extraBytes, 0,
				this.extraBytes.length);
		// s advances by the array length, so resizing extraBytes would shift both trailing ints.
		s += this.extraBytes.length;

		this.seventh = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		// The last int ends at body byte 32, so data must hold offset+40 bytes; length is never
		// checked.
		this.eighth = LittleEndian.getInt(data, offset + s + 8);
	}

}

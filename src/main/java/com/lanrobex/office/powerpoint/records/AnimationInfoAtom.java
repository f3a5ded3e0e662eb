/*
 * Parses an atom of fixed layout into private fields, all inside the constructor. readHeader first
 * reads the 8-byte record header at offset. Each field is then read at offset + 8 + s, where s
 * counts the body bytes already consumed. The length argument plays no part in the reads, so the
 * caller must supply enough bytes.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.records.fields.FlagsBlock;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Fixed-layout atom: 4 flag bytes, three ints, two shorts, six single bytes and a short, 32 bytes
 * after the header.
 */
public class AnimationInfoAtom extends RecordAtom {

	public static final int TYPE = 0xFF1;

	private FlagsBlock flags;
	private int first;
	private int second;
	private int third;
	private short fourth;
	private short fifth;
	private byte sixth;
	private byte seventh;
	private byte eighth;
	private byte ninth;
	private byte tenth;
	private byte eleventh;
	private short twelfth;

	public AnimationInfoAtom(byte[] data, int offset, int length) {
		super();
		// Every field offset is s + 8 to skip the 8-byte record header; data must hold offset + 40
		// bytes.
		readHeader(data, offset);

		// the fields follow the 8-byte record header
		byte[] int1 = new byte[4];
		// s walks the body: 4 flag bytes at 0, ints at 4, 8 and 12, then shorts at 16 and 18.
		int s = 0;
		System.arraycopy(data, offset + s + 8, int1, 0, int1.length);
		// The four flag bytes are copied into a fresh array before FlagsBlock receives them, so
		// the FlagsBlock does not share input's array.
		this.flags = new FlagsBlock(int1);
		s += 4;

		this.first = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.second = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.third = LittleEndian.getInt(data, offset + s + 8);
		s += 4;

		this.fourth = LittleEndian.getShort(data, offset + s + 8);
		s += 2;

		this.fifth = LittleEndian.getShort(data, offset + s + 8);
		s += 2;

		// The six single bytes sit at body offsets 20 to 25, with the final short at 26.
		this.sixth = data[offset + s + 8];
		s += 1;

		this.seventh = data[offset + s + 8];
		s += 1;

		this.eighth = data[offset + s + 8];
		s += 1;

		this.ninth = data[offset + s + 8];
		s += 1;

		this.tenth = data[offset + s + 8];
		s += 1;

		this.eleventh = data[offset + s + 8];
		s += 1;

		// s is now 26, so this short covers bytes offset + 34 and offset + 35, the last bytes
		// read.
		this.twelfth = LittleEndian.getShort(data, offset + s + 8);
	}

}

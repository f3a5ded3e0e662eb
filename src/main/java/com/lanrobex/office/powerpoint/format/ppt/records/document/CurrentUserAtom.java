/*
 * Parses a type-4086 atom field by field after its 8-byte header and rejects the input unless a
 * magic int matches one of two accepted values. Two variable parts follow: pointCount bytes of
 * data, then a checksum int, then twice pointCount bytes.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class CurrentUserAtom extends RecordAtom {
	public static final int TYPE = 4086;

	public CurrentUserAtom(byte[] data, int start, int len) {
		readHeader(data, start);

		int pos = start + 8;
		version = LittleEndian.getInt(data, pos);
		pos += 4;
		magic = LittleEndian.getInt(data, pos);
		pos += 4;

		// Any other value throws IllegalStateException, so nothing after this point is read.
		switch (magic) {
		case -476987297:
		case -204356385:
			break;
		default:
			throw new IllegalStateException(String.format(
					"File doesn't seem to be a PPT file. Magic Bytes = %d",
					magic));
		}

		flags = LittleEndian.getInt(data, pos);
		pos += 4;
		pointCount = LittleEndian.getShort(data, pos);
		pos += 2;
		pointSize = LittleEndian.getShort(data, pos);
		pos += 2;
		flagA = data[pos];
		pos += 1;
		flagB = data[pos];
		pos += 1;
		extra = LittleEndian.getShort(data, pos);
		pos += 2;
		// For example, pointCount 5 copies 5 bytes, reads the int that follows them, then copies
		// 10 more bytes.
		pointData = new byte[pointCount];
		System.arraycopy(data, pos, pointData, 0, pointData.length);
		pos += pointData.length;
		checksum = LittleEndian.getInt(data, pos);
		pos += 4;
		tail = new byte[pointCount * 2];
		System.arraycopy(data, pos, tail, 0, tail.length);
	}

	/**
	 * Leaves every field at its default of zero or null.
	 */
	public CurrentUserAtom() {

	}

	public final int getFlags() {
		return flags;
	}

	private int version;
	private int magic;
	private int flags;
	private short pointCount;
	private short pointSize;
	private byte flagA;
	private byte flagB;
	private short extra;
	private byte[] pointData;
	private int checksum;
	private byte[] tail;
}

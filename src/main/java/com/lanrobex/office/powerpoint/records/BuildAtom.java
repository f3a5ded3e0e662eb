/*
 * Reads a fixed 16-byte body, found after the 8-byte header, into six private fields at offset + 8
 * + body offset.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom layout: three ints at 0, 4 and 8, two single bytes at 12 and 13, then a short at 14, so 16
 * data bytes.
 */
public class BuildAtom extends RecordAtom {

	public static final int	TYPE	= 11011;

	private int delay;
	private int duration;
	private int repeatCount;
	private byte restartMode;
	private byte fillMode;
	private short rate;

	public BuildAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );
		// The reads cover offset + 8 through offset + 23. length is not used, so input must hold
		// at least offset + 24 bytes.
		delay = LittleEndian.getInt( input, offset + 0 + 8 );
		this.duration = LittleEndian.getInt( input, offset + 4 + 8 );
		repeatCount = LittleEndian.getInt( input, offset + 8 + 8 );
		restartMode = input[offset + 12 + 8];
		fillMode = input[offset + 13 + 8];
		rate = LittleEndian.getShort( input, offset + 14 + 8 );
	}
}

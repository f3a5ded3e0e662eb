/*
 * Reads a fixed 16-byte body after the header into four private int fields.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom of four little-endian ints at data offsets 0, 4, 8 and 12.
 */
public class TimeBehaviorAtom extends RecordAtom {

	public static final int	TYPE	= 61747;

	private int left;
	private int top;
	private int right;
	private int bottom;

	public TimeBehaviorAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );
		left = LittleEndian.getInt( input, offset + 0 + 8 );
		top = LittleEndian.getInt( input, offset + 4 + 8 );
		right = LittleEndian.getInt( input, offset + 8 + 8 );
		// This int covers body bytes 12 to 15, so input must hold at least offset + 24 bytes.
		bottom = LittleEndian.getInt( input, offset + 12 + 8 );
	}
}

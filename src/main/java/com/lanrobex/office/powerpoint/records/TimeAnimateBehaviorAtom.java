/*
 * Reads a fixed 12-byte body after the header into three private int fields.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom of three little-endian ints at data offsets 0, 4 and 8.
 */
public class TimeAnimateBehaviorAtom extends RecordAtom {

	public static final int	TYPE	= 61748;

	private int start;
	private int end;
	private int count;

	public TimeAnimateBehaviorAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );
		start = LittleEndian.getInt( input, offset + 0 + 8 );
		end = LittleEndian.getInt( input, offset + 4 + 8 );
		// This int covers body bytes 8 to 11, so input must hold at least offset + 20 bytes.
		count = LittleEndian.getInt( input, offset + 8 + 8 );
	}
}

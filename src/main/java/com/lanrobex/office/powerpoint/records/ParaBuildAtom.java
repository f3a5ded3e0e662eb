/*
 * Reads a fixed 16-byte body after the header: two ints, four single bytes and a final int.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom layout: ints at 0 and 4, four single bytes at 8 through 11, then an int at 12, so 16 data
 * bytes.
 */
public class ParaBuildAtom extends RecordAtom {

	public static final int	TYPE	= 11017;

	private int left;
	private int top;
	private byte flagA;
	private byte flagB;
	private byte flagC;
	private byte flagD;
	private int spacing;

	public ParaBuildAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );
		left = LittleEndian.getInt( input, offset + 0 + 8 );
		top = LittleEndian.getInt( input, offset + 4 + 8 );
		flagA = input[offset + 8 + 8];
		flagB = input[offset + 9 + 8];
		flagC = input[offset + 10 + 8];
		flagD = input[offset + 11 + 8];
		// The last int covers body bytes 12 to 15, so the reads end at offset + 23 and input must
		// hold at least offset + 24 bytes.
		spacing = LittleEndian.getInt( input, offset + 12 + 8 );
	}
}

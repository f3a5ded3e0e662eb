/*
 * Reads an int, a byte and a 3-byte block from the body of an atom.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom layout: an int at 0, a byte at 4, then exactly 3 raw bytes copied from 5, so 8 data bytes
 * are needed.
 */
public class ChartBuildAtom extends RecordAtom {

	public static final int	TYPE	= 11013;
	
	private int targetId;
	private byte mode;
	private byte[] payload;

	public ChartBuildAtom(byte[] input, int offset, int length) {
		readHeader(input, offset);
		// These reads cover body bytes 0 to 4. The copy below covers bytes 5 to 7, ending at
		// offset + 15.
		targetId = LittleEndian.getInt( input, offset + 0 + 8 );
		mode = input[offset + 4 + 8];
		payload = new byte[3];
		// payload is a new array, so later changes to input do not reach it.
		System.arraycopy( input, offset + 5 + 8, payload, 0, payload.length );
	}
}

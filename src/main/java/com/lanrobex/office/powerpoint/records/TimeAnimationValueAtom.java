/*
 * Reads the header, then one int from body bytes 0 to 3 (offset + 8 to offset + 11). input must
 * therefore hold at least offset + 12 bytes.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom holding one little-endian int right after the 8-byte header.
 */
public class TimeAnimationValueAtom extends RecordAtom {

	public static final int	TYPE	= 61763;
	
	private int value;

	public TimeAnimationValueAtom(byte[] input, int offset, int length) {
		readHeader(input, offset);
		value = LittleEndian.getInt( input, offset + 8 );
	}
}

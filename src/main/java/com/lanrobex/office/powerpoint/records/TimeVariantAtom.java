/*
 * Reads a tagged value: one tag byte right after the header, then a value stored in exactly one of
 * flag, intValue, floatValue or data. The other value fields keep their defaults. Containers read
 * the tag back through getType to sort or filter these atoms.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom whose first data byte picks how the value after it is read.
 */
public class TimeVariantAtom extends RecordAtom {

	public static final int	TYPE	= 61762;

	private byte type;

	private boolean flag;

	private int intValue;
	private float floatValue;
	private byte[] data;

	public final byte getType() {
		return type;
	}

	/**
	 * This leaves type at 0 and every value field at its default, and readHeader is never called.
	 */
	public TimeVariantAtom() {
	}

	public TimeVariantAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );

		// the first byte selects how the rest is read: 0 boolean, 1 int, 2 float, 3 raw bytes
		type = input[offset + 0 + 8];
		switch( type ) {
		case 0:
			// Any nonzero byte counts as true.
			if( 0 != input[offset + 1 + 8] ) {
				flag = true;
			} else {
				flag = false;
			}
			break;
		case 1:
			intValue = LittleEndian.getInt( input, offset + 1 + 8 );
			break;
		case 2:
			// The 4 bytes are read as a little-endian int and reinterpreted bit for bit as an IEEE
			// 754 float, so no numeric conversion takes place.
			floatValue = Float.intBitsToFloat( LittleEndian.getInt( input, offset + 1 + 8 ) );
			break;
		case 3:
			// Clamp to both the record length and the bytes left in input. For example, a record
			// length of 5 with 10 bytes left copies 4 bytes. A record length of 0 gives an empty
			// array.
			final int available = input.length - (offset + 1 + 8);
			data = new byte[Math.max( 0, Math.min( getLength() - 1, available ) )];
			System.arraycopy( input, offset + 1 + 8, data, 0, data.length );
			break;
		default:
			// Any other tag byte leaves every value field at its default.
			break;
		}
	}
}

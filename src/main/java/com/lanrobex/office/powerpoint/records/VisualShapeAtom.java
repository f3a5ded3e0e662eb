/*
 * Decodes five ints from explicit body positions rather than a running counter, so each field's
 * location can be read straight from its index. Because of the 8-byte header before the body,
 * input must reach offset + 28.
 */
package com.lanrobex.office.powerpoint.records;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * Atom of five little-endian ints, read in order at data offsets 0, 4, 8, 12 and 16, so 20 data
 * bytes are needed.
 */
public class VisualShapeAtom extends RecordAtom {

	public static final int	TYPE	= 11003;

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int flags;

	public VisualShapeAtom(byte[] input, int offset, int length) {
		readHeader( input, offset );

		left = LittleEndian.getInt( input, offset + 0 + 8 );
		top = LittleEndian.getInt( input, offset + 4 + 8 );
		right = LittleEndian.getInt( input, offset + 8 + 8 );
		bottom = LittleEndian.getInt( input, offset + 12 + 8 );
		flags = LittleEndian.getInt( input, offset + 16 + 8 );
	}
}

/*
 * Keeps the first little-endian int of a type-4088 atom's body; the length argument and any later
 * bytes are not used.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class GenericDateMetaCharAtom extends RecordAtom {

	public static final int TYPE = 4088;
	private int value;

	public GenericDateMetaCharAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		this.value = LittleEndian.getInt(source, start + 8);
	}
}

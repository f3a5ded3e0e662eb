/*
 * Keeps the first little-endian int of a type-4090 atom's body; the length argument is not used.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class FooterMetaCharAtom extends RecordAtom {

	public static final int TYPE = 4090;
	private int value;

	public FooterMetaCharAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		this.value = LittleEndian.getInt(source, start + 8);
	}
}

/*
 * Parses a record of type 0x0fe7: a 12-byte fixed part (three shorts and a six-byte colour
 * reference), then count plus extra rule entries of 44 bytes each, then whatever body bytes
 * remain.
 */
package com.lanrobex.office.powerpoint.records.text;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.ppt.records.types.SixByteRef;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class RecolorInfoAtom extends RecordAtom {

	private short first, count, extra;
	private SixByteRef colorRef;
	private TextRuleEntry[] entries;
	private byte[] trailing;

	public RecolorInfoAtom(byte[] source, int position, int size) {
		this.readHeader(source, position);

		// Read header.
		int offset = position + 8;
		this.first = LittleEndian.getShort(source, offset);
		offset += 2;
		this.count = LittleEndian.getShort(source, offset);
		offset += 2;
		this.extra = LittleEndian.getShort(source, offset);
		offset += 2;
		final byte[] colorRefBytes = new byte[6];
		System.arraycopy(source, offset, colorRefBytes, 0, colorRefBytes.length);
		this.colorRef = new SixByteRef(colorRefBytes);
		offset += 6;

		// Read rules.
		this.entries = new TextRuleEntry[this.count + this.extra];
		for (int i = 0; i != this.entries.length; ++i) {
			final byte[] bytes = new byte[44];
			System.arraycopy(source, offset, bytes, 0, bytes.length);
			offset += 44;
			this.entries[i] = new TextRuleEntry(bytes);
		}

		// Read trailing bytes.
		this.trailing = new byte[this.getLength() - (12 + 44 * (this.count + this.extra))];
		System.arraycopy(source, offset, trailing, 0, trailing.length);
	}

	public static final int TYPE = 0x0fe7;
}

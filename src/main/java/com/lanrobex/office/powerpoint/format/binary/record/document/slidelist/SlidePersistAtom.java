/*
 * SlidePersistAtom reads four consecutive little-endian ints after its 8-byte header, at body
 * offsets 0, 4, 8 and 12, into one FontEntryData made at construction.
 */
package com.lanrobex.office.powerpoint.format.binary.record.document.slidelist;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * A slide persist atom (type 1011) of a slide list: which slide record it stands for.
 */
public class SlidePersistAtom extends RecordAtom {
	public static final int TYPE = 1011;

	private final FontEntryData data;

	public SlidePersistAtom(byte[] source, int start, int length) {
		readHeader(source, start);
		int pos = start + 8;
		// The argument order must match the FontEntryData constructor: persist id, flags, text
		// count, slide id.
		data = new FontEntryData(LittleEndian.getInt(source, pos), LittleEndian.getInt(source, pos + 4),
				LittleEndian.getInt(source, pos + 8), LittleEndian.getInt(source, pos + 12));
	}

	public final FontEntryData getData() {
		return data;
	}
}

/*
 * Holds a record atom that is either built from a count and a ShortPair array or parsed from bytes
 * into LineStyleEntry pairs. The byte constructor sets only pairs, leaving count at zero and
 * records null. The other constructor leaves pairs null.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

import java.util.ArrayList;

public class MasterTextPropAtom extends RecordAtom {

	public static final int TYPE = 4002;
	private LineStyleEntry[] pairs;
	private short count;
	private ShortPair[] records;

	/**
	 * A list of tab stops read from a text ruler: the count and the (position, alignment) pairs.
	 */
	public MasterTextPropAtom(short count, ShortPair[] records) {
		this.count = count;
		this.records = records;
	}

	public MasterTextPropAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		int ptr = start + 8;
		int read = 0;
		ArrayList<LineStyleEntry> array = new ArrayList<LineStyleEntry>();
		// each entry is a 4-byte int followed by a 2-byte short
		while (read < this.getLength()) {
			int lw1 = LittleEndian.getInt(source, ptr);
			ptr += 4;
			read += 4;
			short lw2 = LittleEndian.getShort(source, ptr);
			ptr += 2;
			read += 2;
			array.add(new LineStyleEntry(lw1, lw2));
		}
		this.pairs = array.toArray(new LineStyleEntry[array.size()]);
	}

	public final LineStyleEntry[] getPairs() {
		return this.pairs;
	}

	public final short getCount() {
		return count;
	}

	public final ShortPair[] getRecords() {
		return records;
	}
}

/*
 * Decodes one entry of a persist directory: a little-endian 32-bit word that packs an offset count
 * above a 20-bit persist id, followed by that many 32-bit offsets. The caller calls parse once and
 * then uses the getters; parse returns the bytes it consumed so the caller can step to the next
 * entry.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class PersistDirectoryEntry {
	public PersistDirectoryEntry() {

	}

	public final int getPersistId() {
		return persistId;
	}

	/**
	 * Returns 4 plus 4 per offset; for example, a word of 0x00300005 gives count 3 and persist id
	 * 5, reads three offsets and returns 16.
	 */
	public final int parse(byte[] data, int pos) {
		// The word is read as unsigned, so the shift below yields a count between 0 and 4095
		// rather than a negative number.
		value = LittleEndian.getUInt(data, pos);
		// the bits above the low 20 hold the offset count, the low 20 bits the persist id
		count = (int) (value >> 20);
		persistId = (int) (value - (count << 20));
		// A count of zero leaves an empty array and a return value of 4.
		offsets = new int[count];
		int total = 4;
		pos = pos + 4;
		for (int i = 0; i != count; ++i) {
			offsets[i] = LittleEndian.getInt(data, pos);
			pos += 4;
			total += 4;
		}
		return total;
	}

	public final int getCount() {
		return count;
	}

	public final int[] getOffsets() {
		return offsets;
	}

	private long value;
	private int persistId;
	private int count;
	private int[] offsets;
}

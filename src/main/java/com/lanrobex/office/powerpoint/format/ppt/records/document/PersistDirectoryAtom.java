/*
 * Splits the body of a type-6002 atom into consecutive PersistDirectoryEntry objects until the
 * header length has been consumed.
 */
package com.lanrobex.office.powerpoint.format.ppt.records.document;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.util.ArrayList;

public class PersistDirectoryAtom extends RecordAtom {
	public static final int TYPE = 6002;

	public PersistDirectoryAtom(byte[] data, int start, int len) {
		readHeader(data, start);

		int pos = start + 8;
		int total = 0;
		ArrayList<PersistDirectoryEntry> entries = new ArrayList<PersistDirectoryEntry>();
		while (total < getLength()) {
			PersistDirectoryEntry entry = new PersistDirectoryEntry();
			// parse reports how many bytes it used, and that count moves both the read position
			// and the running total. The loop ends once the total reaches or passes getLength().
			int nread = entry.parse(data, pos);
			pos += nread;
			total += nread;
			entries.add(entry);
		}
		this.entries = entries
				.toArray(new PersistDirectoryEntry[entries.size()]);
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public final PersistDirectoryEntry[] getEntries() {
		return entries;
	}

	private PersistDirectoryEntry[] entries;

}

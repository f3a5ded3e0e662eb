/*
 * Parses a special info atom. It copies the body out of the source array and splits the copy into
 * ParagraphPropertyEntry records, read one after another until the body is used up.
 */
package com.lanrobex.office.powerpoint.interactive;

import java.util.ArrayList;
import java.util.List;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class TextSpecialInfoAtom extends RecordAtom {
	public static final int TYPE = 4010;
	
	private byte[] data;
	private ParagraphPropertyEntry[] entries;
	
	public TextSpecialInfoAtom(final byte[] source, final int start, final int recordLen) {
		readHeader(source, start);
		// The declared length must fit in the bytes after the header, otherwise the copy below
		// would fail.
		if(getLength() < 0 || getLength() > source.length - start - 8) {
			throw new IllegalStateException("Invalid record length: " + getLength());
		}
		// Working on a private copy lets the entries be read from offset 0 of the body, whatever
		// position the record has in source.
		this.data = new byte[getLength()];
		System.arraycopy(source, start + 8, data, 0, data.length);
		final List<ParagraphPropertyEntry> entryList = new ArrayList<ParagraphPropertyEntry>();
		int p = 0;
		// Entries are read back to back until the copied data runs out. Every entry consumes at
		// least 8 bytes, so the loop always advances.
		for(int i = 0; i < data.length;) {
			final ParagraphPropertyEntry ent = new ParagraphPropertyEntry();
			final int dp = ent.readRecord(data, p);
			p += dp;
			i += dp;
			entryList.add(ent);
		}
		// A zero-length body yields an empty array, not null.
		entries = entryList.toArray(new ParagraphPropertyEntry[entryList.size()]);
	}
}

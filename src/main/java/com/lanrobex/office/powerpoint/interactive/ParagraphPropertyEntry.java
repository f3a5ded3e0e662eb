/*
 * Reads a 4-byte flag word, then hands the bytes that follow to a nested ParagraphPropertySet.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class ParagraphPropertyEntry {
	private int flags;
	private ParagraphPropertySet properties;
	
	public ParagraphPropertyEntry() {
	}
	
	public ParagraphPropertyEntry(final byte[] in, final int offset, final int len) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		properties = new ParagraphPropertySet();
		properties.readRecord(in, p);
	}
	
	/**
	 * Returns the bytes consumed: 4 for the flag word plus whatever the nested set reports. A set
	 * of 10 bytes gives 14.
	 */
	public int readRecord(final byte[] in, final int offset) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		properties = new ParagraphPropertySet();
		p += properties.readRecord(in, p);
		final int size = p - offset;
		return size;
	}
}

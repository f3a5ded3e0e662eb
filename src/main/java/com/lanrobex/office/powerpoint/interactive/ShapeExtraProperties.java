/*
 * Decodes a small optional-field record: a 32-bit flag mask followed by up to three values, whose
 * presence is set by bits 0x00800000, 0x02000000 and 0x01000000.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class ShapeExtraProperties {
	// Flags used for establishing which shape extra properties exist and do not exist
	protected static final int FLAG_CONNECTORRULE = 0x01000000;
	protected static final int FLAG_ADJUSTVALUE = 0x00800000;
	protected static final int FLAG_XRELATIVE = 0x02000000;
	
	private int flags;
	private short valueA;
	private short valueB;
	private ExtraValuePair extra;
	
	public ShapeExtraProperties() {
	}
	
	public ShapeExtraProperties(final byte[] in, final int offset, final int len) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		// Values are read in the order adjust value, x-relative, connector rule. This is not
		// ascending bit order, and the connector pair always comes last.
		if(hasFlag(FLAG_ADJUSTVALUE)) {
			valueA = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_XRELATIVE)) {
			valueB = LittleEndian.getShort(in, p);
			p += 2;
		}
		// The connector rule entry is two consecutive shorts, kept together in an ExtraValuePair.
		if(hasFlag(FLAG_CONNECTORRULE)) {
			final short a = LittleEndian.getShort(in, p);
			p += 2;
			final short b = LittleEndian.getShort(in, p);
			extra = new ExtraValuePair(a, b);
		}
	}
	
	private boolean hasFlag(final int x) {
		return (flags & x) != 0x00;
	}
	
	/**
	 * Returns the bytes consumed. With all three flags set this is 4 + 2 + 2 + 4 = 12.
	 */
	public int readRecord(final byte[] in, final int offset) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		int size = 4;
		if(hasFlag(FLAG_ADJUSTVALUE)) {
			valueA = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_XRELATIVE)) {
			valueB = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_CONNECTORRULE)) {
			final short a = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
			final short b = LittleEndian.getShort(in, p);
			size += 2;
			extra = new ExtraValuePair(a, b);
		}
		return size;
	}
	
}

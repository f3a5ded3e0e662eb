/*
 * Decodes a shape and text property record: a 32-bit flag mask followed by optional fields, each
 * present only when its mask bits are set. Parsing walks a cursor through the bytes in a fixed
 * order and skips absent fields. readRecord also returns how many bytes it consumed, so a
 * containing block can move past the record. Some fields are gated by a group of bits rather than
 * one: any of the low four bits brings in a short of sub-flags, and any of three spacing bits
 * brings in one shadow word. Getters return zero or null for absent fields.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.record.types.FourByteValue;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class ShapeProperties {
	// Flags used for establishing which shape properties exist and do not exist
	protected static final int FLAG_GEOMETRY = 0x00000020;
	protected static final int FLAG_LEFT_MARGIN = 0x00000080;
	protected static final int FLAG_TOP_MARGIN = 0x00000040;
	protected static final int FLAG_RIGHT_MARGIN = 0x00000010;
	protected static final int FLAG_BOTTOM_MARGIN = 0x00000800;
	/**
	 * Every constant is a single mask bit except FLAG_TEXT, which spans bits 0 to 3, so any of
	 * those four bits brings in the shared sub-flag short.
	 */
	protected static final int FLAG_TEXT = 0x0000000F;
	protected static final int FLAG_WRAPTEXT = 0x00002000;
	protected static final int FLAG_AUTOSIZE = 0x00004000;
	protected static final int FLAG_SUBANCHOR = 0x00001000;
	protected static final int FLAG_BULLETINDENT = 0x00000400;
	protected static final int FLAG_HORIZONTALINDENT = 0x00000100;
	protected static final int FLAG_LISTSPACING = 0x00040000;
	protected static final int FLAG_HORIZONTALSPACING3 = 0x00008000;
	protected static final int FLAG_HORIZONTALSPACING2 = 0x00080000;
	protected static final int FLAG_HORIZONTALSPACING1 = 0x00020000;
	protected static final int FLAG_VERTICALSPACING = 0x00010000;
	protected static final int FLAG_UNKNOWN = 0x00100000;
	
	private int flags;
	/**
	 * Sub-flag word, read when any FLAG_TEXT bit is set. hasBit1 through hasBit8 test this value,
	 * not flags.
	 */
	private short flagBits;
	private short leftMargin;
	private short rightMargin;
	private short topMargin;
	private short bottomMargin;
	private FourByteValue geometry;
	private short anchor;
	private short wrap;
	private short autoSize;
	private short indent;
	private short bulletIndent;
	private short spacing;
	private MasterTextPropAtom tabStops;
	private short lineSpacing;
	private ShadowFlags shadow;
	private short extra;
	
	public ShapeProperties() {
	}
	
	/**
	 * Decodes the same layout as readRecord but reports no length. The read order is sub-flags,
	 * left, right and top margin, geometry, bottom margin, anchor, wrap, autosize, indent, bullet
	 * indent, spacing, tab stops, line spacing, shadow, extra.
	 */
	public ShapeProperties(final byte[] in, final int offset, final int len) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		final boolean hasTextFlags = hasFlag(FLAG_TEXT);
		if(hasTextFlags) {
			flagBits = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_LEFT_MARGIN)) {
			leftMargin = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_RIGHT_MARGIN)) {
			rightMargin = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_TOP_MARGIN)) {
			topMargin = LittleEndian.getShort(in, p);
			p += 2;
		}
		// Geometry is taken as 4 raw bytes copied into a fresh buffer, not decoded as an int here.
		if(hasFlag(FLAG_GEOMETRY)) {
			final byte[] buf = new byte[4];
			System.arraycopy(in, p, buf, 0, buf.length);
			p += buf.length;
			geometry = new FourByteValue(buf);
		}
		if(hasFlag(FLAG_BOTTOM_MARGIN)) {
			bottomMargin = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_SUBANCHOR)) {
			anchor = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_WRAPTEXT)) {
			wrap = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_AUTOSIZE)) {
			autoSize = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_HORIZONTALINDENT)) {
			indent = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_BULLETINDENT)) {
			bulletIndent = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_HORIZONTALSPACING3)) {
			spacing = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(FLAG_UNKNOWN)) {
			final short nTabStops = LittleEndian.getShort(in, p);
			p += 2;
			// Tab stops are pairs of shorts, 4 bytes each, so the count is limited to the
			// remaining bytes divided by 4. A count of 3 needs at least 12 bytes after the count
			// field.
			if(nTabStops < 0 || nTabStops > (in.length - p) / 4) {
				throw new IllegalStateException("Invalid tab stop count: " + nTabStops);
			}
			final ShortPair[] tabStopPairs = new ShortPair[nTabStops];
			for(int i = 0; i != tabStopPairs.length; ++i) {
				final short a = LittleEndian.getShort(in, p);
				p += 2;
				final short b = LittleEndian.getShort(in, p);
				p += 2;
				tabStopPairs[i] = new ShortPair(a, b);
			}
			tabStops = new MasterTextPropAtom(nTabStops, tabStopPairs);
		}
		if(hasFlag(FLAG_VERTICALSPACING)) {
			lineSpacing = LittleEndian.getShort(in, p);
			p += 2;
		}
		// Bits 0x00020000, 0x00040000 and 0x00080000 together gate a single shadow word. If any of
		// them is set, exactly one short is read.
		final boolean hasShadow = hasFlag(FLAG_HORIZONTALSPACING1 | FLAG_LISTSPACING | FLAG_HORIZONTALSPACING2);
		if(hasShadow) {
			shadow = new ShadowFlags(LittleEndian.getShort(in, p));
			p += 2;
		}
		// 1 << 21 is 0x00200000 and adds one final short.
		if(hasFlag(1 << 21)) {
			extra = LittleEndian.getShort(in, p);
		}
	}
	
	/**
	 * size grows with every read and matches p - offset. Flags 0x00000081 reads the sub-flag short
	 * and the left margin and returns 4 + 2 + 2 = 8. Flags 0x00100000 with two tab stops returns 4
	 * + 2 + 8 = 14.
	 */
	public int readRecord(final byte[] in, final int offset) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		int size = 4;
		final boolean hasTextFlags = hasFlag(FLAG_TEXT);
		if(hasTextFlags) {
			flagBits = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_LEFT_MARGIN)) {
			leftMargin = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_RIGHT_MARGIN)) {
			rightMargin = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_TOP_MARGIN)) {
			topMargin = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_GEOMETRY)) {
			final byte[] buf = new byte[4];
			System.arraycopy(in, p, buf, 0, buf.length);
			p += buf.length;
			size += buf.length;
			geometry = new FourByteValue(buf);
		}
		if(hasFlag(FLAG_BOTTOM_MARGIN)) {
			bottomMargin = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_SUBANCHOR)) {
			anchor = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_WRAPTEXT)) {
			wrap = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_AUTOSIZE)) {
			autoSize = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_HORIZONTALINDENT)) {
			indent = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_BULLETINDENT)) {
			bulletIndent = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_HORIZONTALSPACING3)) {
			spacing = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(FLAG_UNKNOWN)) {
			final short nTabStops = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
			if(nTabStops < 0 || nTabStops > (in.length - p) / 4) {
				throw new IllegalStateException("Invalid tab stop count: " + nTabStops);
			}
			final ShortPair[] tabStopPairs = new ShortPair[nTabStops];
			for(int i = 0; i != tabStopPairs.length; ++i) {
				final short a = LittleEndian.getShort(in, p);
				p += 2;
				size += 2;
				final short b = LittleEndian.getShort(in, p);
				p += 2;
				size += 2;
				tabStopPairs[i] = new ShortPair(a, b);
			}
			tabStops = new MasterTextPropAtom(nTabStops, tabStopPairs);
		}
		if(hasFlag(FLAG_VERTICALSPACING)) {
			lineSpacing = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		final boolean hasShadow = hasFlag(FLAG_HORIZONTALSPACING1 | FLAG_LISTSPACING | FLAG_HORIZONTALSPACING2);
		if(hasShadow) {
			shadow = new ShadowFlags(LittleEndian.getShort(in, p));
			p += 2;
			size += 2;
		}
		if(hasFlag(1 << 21)) {
			extra = LittleEndian.getShort(in, p);
			size += 2;
		}
		return size;
	}
	
	/**
	 * Tests bit 0x01 of the sub-flag word. It is false whenever no FLAG_TEXT bit was set, because
	 * flagBits then stays zero.
	 */
	public boolean hasBit1() {
		return (flagBits & 0x01) != 0x00;
	}
	
	/**
	 * Public so callers can test any mask, including combined bits. It is true if any one of the
	 * given bits is set.
	 */
	public boolean hasFlag(final int x) {
		return (flags & x) != 0x00;
	}
	
	public boolean hasBit2() {
		return (flagBits & 0x02) != 0x00;
	}
	
	public boolean hasBit4() {
		return (flagBits & 0x04) != 0x00;
	}
	
	public boolean hasBit8() {
		return (flagBits & 0x08) != 0x00;
	}
	
	public boolean hasLeftMargin() {
		return hasFlag(FLAG_LEFT_MARGIN);
	}
	
	/**
	 * Uses the same mask as FLAG_TEXT, so it is true exactly when flagBits was read.
	 */
	public boolean hasTextFlags() {
		return hasFlag(0x0F);
	}
	
	public short getLeftMargin() {
		return leftMargin;
	}
	
	public short getRightMargin() {
		return rightMargin;
	}
	
	public short getTopMargin() {
		return topMargin;
	}
	
	public short getBottomMargin() {
		return bottomMargin;
	}
	
	public short getAnchor() {
		return anchor;
	}
	
	public short getWrap() {
		return wrap;
	}
	
	public short getAutoSize() {
		return autoSize;
	}
	
	public short getIndent() {
		return indent;
	}
	
	public short getBulletIndent() {
		return bulletIndent;
	}
	
	public short getSpacing() {
		return spacing;
	}
	
	/**
	 * Null unless bit 0x00100000 was set.
	 */
	public MasterTextPropAtom getTabStops() {
		return tabStops;
	}
	
	public short getLineSpacing() {
		return lineSpacing;
	}
	
	/**
	 * Null unless one of the three shadow-gating bits was set.
	 */
	public ShadowFlags getShadow() {
		return shadow;
	}
	
	/**
	 * Dereferences shadow directly, so call this only when getShadow() is non-null; otherwise a
	 * NullPointerException results.
	 */
	public boolean isShadowBit1() {
		return shadow.hasFirstFlag();
	}
	
	public boolean isShadowBit2() {
		return shadow.hasSecondFlag();
	}
	
	public boolean isShadowBit3() {
		return shadow.hasThirdFlag();
	}
	
	public short getExtra() {
		return extra;
	}
}

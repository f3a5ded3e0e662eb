/*
 * Decodes a little-endian character property run: a 32-bit flag mask followed by only those
 * optional fields whose bits are set, each stored in a field and exposed by a getter. Fields whose
 * bit is clear keep their default of zero or null. The cursor p moves past every field it reads,
 * so a field's byte position depends on every earlier set bit.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class CharacterPropertySet {
	private int flags;
	private short fieldB;
	private short fieldC;
	private MasterTextPropAtom bulletList;
	private short fontSize;
	private short fontIndex;
	private short kerning;
	private short spaceBefore;
	private short spaceAfter;
	private short baseline;
	private short strikeFlags;
	private short underlineFlags;
	private short italicFlags;
	private short shadowFlags;
	
	/**
	 * Fields are read in the bit order 2, 1, 4, 8, 256, 16, 512, 32, 1024, 64, 2048, 128, 4096, so
	 * moving any block would shift every later field. For example, flags 0x0000000A reads fieldB
	 * at offset+4 and fontSize at offset+6, and nothing else.
	 */
	public CharacterPropertySet(final byte[] in, final int offset, final int len) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		if(hasFlag(2)) {
			fieldB = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(1)) {
			fieldC = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(4)) {
			final short nBullets = LittleEndian.getShort(in, p);
			p += 2;
			// Each bullet entry is two shorts, or 4 bytes, so the count may not exceed the
			// remaining bytes divided by 4. With 10 bytes left at most 2 entries pass, and a
			// negative count is rejected as well.
			if(nBullets < 0 || nBullets > (in.length - p) / 4) {
				throw new IllegalStateException("Invalid bullet count: " + nBullets);
			}
			final ShortPair[] bullets = new ShortPair[nBullets];
			for(int i = 0; i != bullets.length; ++i) {
				final short a = LittleEndian.getShort(in, p);
				p += 2;
				final short b = LittleEndian.getShort(in, p);
				p += 2;
				bullets[i] = new ShortPair(a, b);
			}
			bulletList = new MasterTextPropAtom(nBullets, bullets);
		}
		if(hasFlag(8)) {
			fontSize = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(256)) {
			fontIndex = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(16)) {
			kerning = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(512)) {
			spaceBefore = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(32)) {
			baseline = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(1024)) {
			strikeFlags = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(64)) {
			underlineFlags = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(2048)) {
			italicFlags = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(128)) {
			shadowFlags = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(4096)) {
			spaceAfter = LittleEndian.getShort(in, p);
		}
	}
	
	private boolean hasFlag(final int x) {
		return (flags & x) != 0x00;
	}
	
	public short getFontSize() {
		return fontSize;
	}
	
	public short getFontIndex() {
		return fontIndex;
	}
	
	public short getKerning() {
		return kerning;
	}
	
	public short getSpaceBefore() {
		return spaceBefore;
	}
	
	public short getSpaceAfter() {
		return spaceAfter;
	}
	
	public short getBaseline() {
		return baseline;
	}
	
	public short getStrikeFlags() {
		return strikeFlags;
	}
	
	public short getUnderlineFlags() {
		return underlineFlags;
	}
	
	public short getItalicFlags() {
		return italicFlags;
	}
	
	public short getShadowFlags() {
		return shadowFlags;
	}
}

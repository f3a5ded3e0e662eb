/*
 * Parses a paragraph property set: a 32-bit flag mask, then optional fields read in the bit order
 * 1, 2, 4, 64, 32, 512. The byte-array constructor and readRecord decode the same layout.
 * readRecord is called on an instance built with the empty constructor and also returns the number
 * of bytes it consumed, so callers can step past the record.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class ParagraphPropertySet {
	private int flags;
	private BulletFlags bulletFlags;
	private short indentLevel;
	private short alignment;
	private short spacing;
	private int lineSpacingValue;
	private IntList bulletColors;
	
	public ParagraphPropertySet(final byte[] in, final int offset, final int len) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		if(hasFlag(1)) {
			bulletFlags = new BulletFlags(LittleEndian.getShort(in, p));
			p += 2;
		}
		if(hasFlag(2)) {
			indentLevel = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(4)) {
			alignment = LittleEndian.getShort(in, p);
			p += 2;
		}
		if(hasFlag(64)) {
			spacing = LittleEndian.getShort(in, p);
			p += 2;
		}
		// Line spacing is a full 4-byte int, unlike the 2-byte fields before it, so the cursor
		// advances by 4.
		if(hasFlag(32)) {
			lineSpacingValue = LittleEndian.getInt(in, p);
			p += 4;
		}
		if(hasFlag(512)) {
			final int nBulletColors = LittleEndian.getInt(in, p);
			p += 4;
			// Each colour is a 4-byte int, so the count is capped at the remaining bytes divided
			// by 4. A negative count also throws.
			if(nBulletColors < 0 || nBulletColors > (in.length - p) / 4) {
				throw new IllegalStateException("Invalid bullet color count: " + nBulletColors);
			}
			final int[] bulletColorData = new int[nBulletColors];
			for(int i = 0; i != bulletColorData.length; ++i) {
				bulletColorData[i] = LittleEndian.getInt(in, p);
				p += 4;
			}
			bulletColors = new IntList(nBulletColors, bulletColorData);
		}
	}
	
	public ParagraphPropertySet() {
	}
	
	private boolean hasFlag(final int x) {
		return (flags & x) != 0x00;
	}
	
	/**
	 * size grows alongside p and always equals p - offset. For example, flags 0x21 reads a
	 * bullet-flags short and a line-spacing int, returning 4 + 2 + 4 = 10.
	 */
	public int readRecord(final byte[] in, final int offset) {
		int p = offset;
		flags = LittleEndian.getInt(in, p);
		p += 4;
		int size = 4;
		if(hasFlag(1)) {
			bulletFlags = new BulletFlags(LittleEndian.getShort(in, p));
			p += 2;
			size += 2;
		}
		if(hasFlag(2)) {
			indentLevel = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(4)) {
			alignment = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(64)) {
			spacing = LittleEndian.getShort(in, p);
			p += 2;
			size += 2;
		}
		if(hasFlag(32)) {
			lineSpacingValue = LittleEndian.getInt(in, p);
			p += 4;
			size += 4;
		}
		if(hasFlag(512)) {
			final int nBulletColors = LittleEndian.getInt(in, p);
			p += 4;
			size += 4;
			if(nBulletColors < 0 || nBulletColors > (in.length - p) / 4) {
				throw new IllegalStateException("Invalid bullet color count: " + nBulletColors);
			}
			final int[] bulletColorData = new int[nBulletColors];
			for(int i = 0; i != bulletColorData.length; ++i) {
				bulletColorData[i] = LittleEndian.getInt(in, p);
				p += 4;
				size += 4;
			}
			bulletColors = new IntList(nBulletColors, bulletColorData);
		}
		return size;
	}
}

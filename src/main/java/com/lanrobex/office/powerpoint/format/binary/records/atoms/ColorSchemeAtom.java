/*
 * Decodes a record whose body holds eight little-endian 32-bit colors, copying the 32 body bytes
 * after the 8-byte header into rawData and decoding each into a field. Colors can be read two
 * ways: the read methods decode again from rawData at fixed offsets, while getColor indexes the
 * decoded fields in the same order. Both give the same value, because rawData is only assigned in
 * the constructor.
 */
package com.lanrobex.office.powerpoint.format.binary.records.atoms;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public class ColorSchemeAtom extends RecordAtom {
	public static final int TYPE = 2032;
	
	private int background;
	private int text;
	private int shadow;
	private int title;
	private int fill;
	private int accent;
	private int accent2;
	private int hyperlink;
	
	private byte[] rawData;
	
	
	public ColorSchemeAtom(byte[] source, int start, int len) {
		this.readHeader(source, start);
		
		// Color scheme;
		rawData = new byte[8 * 4];
		// Copies body bytes start+8 through start+39, so source must hold at least start+40 bytes
		// or arraycopy throws; len is not checked.
		System.arraycopy(source, start+8, rawData, 0, rawData.length);
		background = LittleEndian.getInt(this.rawData, 0);
		text = LittleEndian.getInt(this.rawData, 4);
		shadow = LittleEndian.getInt(this.rawData, 8);
		title = LittleEndian.getInt(this.rawData, 12);
		fill = LittleEndian.getInt(this.rawData, 16);
		accent = LittleEndian.getInt(this.rawData, 20);
		accent2 = LittleEndian.getInt(this.rawData, 24);
		hyperlink = LittleEndian.getInt(this.rawData, 28);
	}

	public final int readBackground() {
		return LittleEndian.getInt(this.rawData, 0);
	}
	
	public final int getColor(int idx) {
		int[] colors = {background,text,shadow,title,fill,accent,accent2,hyperlink};
		// Index 0 to 7 follows byte order, e.g. idx 5 gives accent from offset 20; any other idx
		// throws ArrayIndexOutOfBoundsException.
		return colors[idx];
	}
	
	public final int readText() {
		return LittleEndian.getInt(this.rawData, 4);
	}
	
	public final int readShadow() {
		return LittleEndian.getInt(this.rawData, 8);
	}
	
	public final int readTitle() {
		return LittleEndian.getInt(this.rawData, 12);
	}

	public final int readFill() {
		return LittleEndian.getInt(this.rawData, 16);
	}
	
	public final int readAccent() {
		return LittleEndian.getInt(this.rawData, 20);
	}
	
	public final int readAccent2() {
		return LittleEndian.getInt(this.rawData, 24);
	}
	
	public final int readHyperlink() {
		return LittleEndian.getInt(this.rawData, 28);
	}
}

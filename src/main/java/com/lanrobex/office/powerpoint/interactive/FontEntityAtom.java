/*
 * Parses a font entity record: after the 8-byte record header come a 64-byte UTF-16LE face name,
 * then single bytes for character set, two flag bytes, and pitch and family. The face name is
 * decoded once in the constructor and cached, and the font index comes from the record header's
 * instance field.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

import java.io.UnsupportedEncodingException;

public class FontEntityAtom extends RecordAtom {

	public static final int TYPE = 4023;
	private byte[] nameBytes;
	private byte charSet;
	private byte flagsD;
	private byte flagsE;
	private byte pitchAndFamily;
	private String faceName;

	public FontEntityAtom(byte[] source, int start, int length) {
		this.readHeader(source, start);
		// Every offset adds 8 to skip the record header that readHeader has already consumed.
		System.arraycopy(source, start + 0 + 8, this.nameBytes = new byte[64], 0, 64);
		this.charSet = source[start + 64 + 8];
		this.flagsD = source[start + 65 + 8];
		this.flagsE = source[start + 66 + 8];
		this.pitchAndFamily = source[start + 67 + 8];
		this.faceName = this.decodeName();
	}

	// the name is UTF-16LE text ended by a NUL character within the 64-byte field
	private String decodeName() {
		for (int i = 0; i < 64; i += 2) {
			if (this.nameBytes[i] == 0 && this.nameBytes[i + 1] == 0) {
				try {
					return new String(this.nameBytes, 0, i, "UTF-16LE");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
		// A name field with no NUL pair in its 32 characters gives a null face name.
		return null;
	}

	public final short getFontIndex() {
		return this.getInstance();
	}

	public final byte getCharSet() {
		return this.charSet;
	}

	public final boolean isEmbedSubsetted() {
		return (this.flagsD & 0x1) != 0x0;
	}

	public final boolean isTrueType() {
		return (this.flagsE & 0x4) != 0x0;
	}

	/**
	 * Keeps the low two bits; a pitchAndFamily byte of 0x22 gives pitch 2.
	 */
	public final short getPitch() {
		return (short) (this.pitchAndFamily & 0x3);
	}

	/**
	 * Keeps the high nibble in place without shifting, so 0x22 gives 0x20, not 2.
	 */
	public final short getFamily() {
		return (short) (this.pitchAndFamily & 0xF0);
	}

	public final String getFaceName() {
		return this.faceName;
	}
}

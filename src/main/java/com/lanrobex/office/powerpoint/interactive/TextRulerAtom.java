/*
 * Parses a ruler atom: once the header is read, the whole record body becomes a
 * CharacterPropertySet, which getCharacterProperties returns.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * The character property set starts right after the 8-byte header and takes the whole data length.
 */
public class TextRulerAtom extends RecordAtom {
	public static final int TYPE = 4006;
	
	private CharacterPropertySet characterProperties;
	
	
	public TextRulerAtom(final byte[] source, final int start, final int recordLen) {
		// This must come first, since getLength on the next line returns the length read here.
		readHeader(source, start);
		this.characterProperties = new CharacterPropertySet(source, start + 8, getLength());
	}
	
	
	public final CharacterPropertySet getCharacterProperties() {
		return characterProperties;
	}
}

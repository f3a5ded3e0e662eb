/*
 * Hands the body of a type-4011 atom to CharacterPropertySet, which does all of the decoding.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

public class DefaultRulerAtom extends RecordAtom {
	public static final int TYPE = 4011;
    
	
	private CharacterPropertySet characterProperties;
	
	
	/**
	 * Decoded the same way as TextRulerAtom, with the set starting right after the
	 * 8-byte header.
	 */
	public DefaultRulerAtom(final byte[] source, final int start, final int recordLen) {
		readHeader(source, start);
		// The length comes from the header rather than from recordLen.
		this.characterProperties = new CharacterPropertySet(source, start + 8, getLength());
	}
}

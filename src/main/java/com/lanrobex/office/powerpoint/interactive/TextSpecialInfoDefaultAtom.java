/*
 * Parses a special info default atom: once the header is read, its whole body becomes one
 * ParagraphPropertySet.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;

/**
 * The paragraph property set starts right after the 8-byte header.
 */
public class TextSpecialInfoDefaultAtom extends RecordAtom {
	public static final int TYPE = 4009;
	
	private ParagraphPropertySet paragraphProperties;
	
	public TextSpecialInfoDefaultAtom(final byte[] source, final int start, final int recordLen) {
		// This must come first, so that getLength returns this record's length.
		readHeader(source, start);
		this.paragraphProperties = new ParagraphPropertySet(source, start + 8, getLength());
	}
}

/*
 * Parses a paragraph format exception atom. It reads the record header, then a two-byte value at
 * the start of the body, and takes the rest of the body as ShapeProperties, which getProperties
 * returns.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.records.base.RecordAtom;
import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

/**
 * The body is a two-byte instance value followed by a ShapeProperties block.
 */
public class TextParagraphFormatExceptionAtom extends RecordAtom {
	public static final int TYPE = 4005;
	
	private short instance;
	private ShapeProperties properties;
	
	
	public TextParagraphFormatExceptionAtom(final byte[] source, final int start, final int recordLen) {
		// readHeader must run first, because getLength below returns the length it sets.
		readHeader(source, start);
		// the data follows the 8-byte record header
		this.instance = LittleEndian.getShort(source, start + 0 + 8);
		// Two bytes are taken off the data length for the instance value read just before.
		this.properties = new ShapeProperties(source, start + 2 + 8, getLength() - 2);
	}
	
	
	public final ShapeProperties getProperties() {
		return properties;
	}
}

/*
 * Reads a ShapeProperties record that sits behind a 6-byte prefix of a 4-byte identifier and a
 * 2-byte count.
 */
package com.lanrobex.office.powerpoint.interactive;

import com.lanrobex.office.powerpoint.format.binary.util.LittleEndian;

public final class ShapePropertiesBlock {
	private int identifier;
	private short count;
	private ShapeProperties properties;
	
	public ShapePropertiesBlock() {
	}
	
	public ShapePropertiesBlock(final byte[] source, final int start, final int recordLen) {
		int c = start;
		identifier = LittleEndian.getInt(source, c);
		c += 4;
		count = LittleEndian.getShort(source, c);
		c += 2;
		properties = new ShapeProperties();
		properties.readRecord(source, c);
	}
	
	public int getIdentifier() {
		return identifier;
	}
	
	/**
	 * Returns 6 plus the nested properties' own length, so an 8-byte properties record gives 14.
	 * The constructor parses the same layout without reporting a length.
	 */
	public int readRecord(final byte[] in, final int offset) {
		int p = offset;
		identifier = LittleEndian.getInt(in, p);
		p += 4;
		count = LittleEndian.getShort(in, p);
		p += 2;
		properties = new ShapeProperties();
		p += properties.readRecord(in, p);
		final int size = p - offset;
		return size;
	}
	
	public short getCount() {
		return count;
	}
	
	public ShapeProperties getProperties() {
		return properties;
	}
}

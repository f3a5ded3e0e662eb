/*
 * Marks a set of paragraph properties and gives the default tab distance, which ParagraphDefaults
 * sets under id 206 for every level.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * The properties of a paragraph (ids 201 to 220: margins, level, indent, alignment, spacing, bullet,
 * tab stops, and the default run properties under 220).
 */
public final class ByteStream extends ParagraphPropertyContainer {

	/**
	 * @return the distance of the default tab stops, in EMU (one inch).
	 */
	public static int getDefaultTabWidth() {
		return 914400;
	}
}

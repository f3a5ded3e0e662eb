/*
 * Holds a font's properties by id, and isEnabled checks only the typeface, 1701, so a font with
 * just a charset returns false.
 */
package com.lanrobex.office.powerpoint.style;

/**
 * A font: its typeface (1701), charset (1702), PANOSE (1703), pitch and family (1704, 1705).
 */
public final class FontPropertySet extends ParagraphPropertyContainer {

	/** A font that says nothing. */
	public static final FontPropertySet EMPTY = new FontPropertySet();

	/**
	 * @return whether a typeface is given.
	 */
	public final boolean isEnabled() {
		return getProperty(1701) != null;
	}
}

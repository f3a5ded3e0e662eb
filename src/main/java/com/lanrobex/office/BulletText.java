/*
 * Turns a bullet character and its font name into the text to show: symbol-range characters are
 * shifted back to their low code, then Wingdings and Symbol characters are mapped to common
 * Unicode bullets.
 */
package com.lanrobex.office;

/**
 * Makes the text of a character bullet: symbol fonts keep their characters in the private range
 * (0xF000 and up), which is moved back, and the common bullets of the Symbol and Wingdings fonts
 * become the Unicode characters they show.
 */
public final class BulletText {

	private BulletText() {
	}

	/**
	 * @param bullet
	 *            the bullet character
	 * @param font
	 *            the typeface of the bullet, or null
	 */
	public static String compose(String bullet, String font) {
		// null or empty input gives an empty string rather than a bullet.
		if (bullet == null || bullet.length() == 0) {
			return "";
		}
		// Only the first character of bullet is used.
		char c = bullet.charAt(0);
		// Example: U+F06C becomes 'l', which in a Wingdings font then maps to U+25CF.
		if (c >= 0xF000 && c <= 0xF0FF) {
			c = (char) (c - 0xF000);
		}
		// The font test ignores case and only checks the start, so any name beginning with
		// wingdings matches.
		if (font != null && font.toLowerCase().startsWith("wingdings")) {
			switch (c) {
			case 'l':
				return "\u25CF";
			case 'n':
				return "\u25A0";
			case 'q':
				return "\u2751";
			case 'v':
				return "\u2756";
			case '\u00A7':
				return "\u25AA";
			case '\u00D8':
				return "\u27A2";
			case '\u00FC':
				return "\u2714";
			default:
				// Any other Wingdings character falls back to U+2022, so an unmapped glyph still
				// shows as a bullet.
				return "\u2022";
			}
		} else if (font != null && font.toLowerCase().startsWith("symbol") && c == '\u00B7') {
			return "\u2022";
		}
		return String.valueOf(c);
	}
}

/*
 * Holds a colour's red, green, blue and alpha parts, built from parts or unpacked from a packed
 * int in RGB or BGR byte order, and packs them back as 0xRRGGBB.
 */
package com.lanrobex.office.graphics.color;

/**
 * A colour with red, green, blue and alpha parts.
 */
public final class RgbaColor {

	private final int red;
	private final int green;
	private final int blue;
	private final int alpha;

	/**
	 * Parts are stored as given, with no range check.
	 */
	public RgbaColor(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	/**
	 * @param value
	 *            a colour as an int: 0xBBGGRR when bgr (a Windows COLORREF), else 0xRRGGBB
	 */
	public RgbaColor(int value, boolean bgr) {
		// Example: 0x00FF8040 with bgr gives red 0x40, green 0x80, blue 0xFF; without bgr red is
		// 0xFF and blue 0x40. Bits above 23 are dropped and alpha is always 255.
		int low = value & 0xFF;
		int high = (value >> 16) & 0xFF;
		this.red = bgr ? low : high;
		this.green = (value >> 8) & 0xFF;
		this.blue = bgr ? high : low;
		this.alpha = 255;
	}

	public final int getRed() {
		return red;
	}

	public final int getGreen() {
		return green;
	}

	public final int getBlue() {
		return blue;
	}

	public final int getAlpha() {
		return alpha;
	}

	/**
	 * @return the colour as 0xRRGGBB.
	 */
	public final int getRgb() {
		// Alpha is not included; each part is expected in 0 to 255, since larger values overlap
		// the next part's bits.
		return (red << 16) | (green << 8) | blue;
	}
}

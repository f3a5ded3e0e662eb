/*
 * Names the raster operation codes by their full 32-bit values and finds the matching constant for
 * a code read from the stream.
 */
package com.lanrobex.emf.data.types;

/**
 * Ternary raster operations of the bit-block transfers; D leaves the destination as it is.
 */
public enum RasterOpCode
{
	BLACKNESS(0x00000042), NOTSRCERASE(0x001100A6), NOTSRCCOPY(0x00330008), SRCERASE(0x00440328), DSTINVERT(0x00550009),
	PATINVERT(0x005A0049), SRCINVERT(0x00660046), SRCAND(0x008800C6), D(0x00AA0029), MERGEPAINT(0x00BB0226), MERGECOPY(0x00C000CA),
	SRCCOPY(0x00CC0020), SRCPAINT(0x00EE0086), PATCOPY(0x00F00021), PATPAINT(0x00FB0A09), WHITENESS(0x00FF0062);

	private final int value;

	RasterOpCode(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return value;
	}

	// the operation index (bits 16 to 23) names the operation
	public static RasterOpCode fromCode(int code)
	{
		for (RasterOpCode op : values())
		{
			// Only bits 16 to 23 are compared, so 0x00CC0000 still matches SRCCOPY; the low word
			// is ignored, and a code that matches nothing gives null.
			if (((op.value ^ code) & 0x00FF0000) == 0)
				return op;
		}
		return null;
	}
}

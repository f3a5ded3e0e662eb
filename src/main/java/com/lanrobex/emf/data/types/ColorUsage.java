/*
 * Maps a stored integer code to the matching colour-table usage constant.
 */
package com.lanrobex.emf.data.types;

/**
 * What the colour table of a device-independent bitmap holds.
 */
public enum ColorUsage
{
	DIB_RGB_COLORS(0), DIB_PAL_COLORS(1), DIB_PAL_INDICES(2);

	private final int value;

	ColorUsage(int value)
	{
		this.value = value;
	}

	/**
	 * A linear scan over the three constants; any code other than 0, 1 or 2 gives null.
	 */
	public static ColorUsage fromCode(int code)
	{
		for (ColorUsage usage : values())
		{
			if (usage.value == code)
				return usage;
		}
		return null;
	}
}

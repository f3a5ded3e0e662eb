/*
 * Maps the map-mode codes 1 to 8 to constants; fromCode scans all values in order and returns null
 * for any other code, so callers must allow for null.
 */
package com.lanrobex.metafile.emf.enums;

/**
 * Mapping modes of a device context (SETMAPMODE).
 */
public enum MapMode
{
	MM_TEXT(1), MM_LOMETRIC(2), MM_HIMETRIC(3), MM_LOENGLISH(4), MM_HIENGLISH(5), MM_TWIPS(6), MM_ISOTROPIC(7), MM_ANISOTROPIC(8);

	private final int value;

	MapMode(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return value;
	}

	public static MapMode fromCode(int code)
	{
		for (MapMode mode : values())
		{
			if (mode.value == code)
				return mode;
		}
		return null;
	}
}

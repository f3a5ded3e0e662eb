/*
 * Maps the binary raster operation codes 1 to 16 to constants; fromCode returns null for any other
 * code.
 */
package com.lanrobex.metafile.emf.enums;

/**
 * Binary raster operations (SETROP2): how the pen is combined with the destination.
 */
public enum RasterOp
{
	R2_BLACK(1), R2_NOTMERGEPEN(2), R2_MASKNOTPEN(3), R2_NOTCOPYPEN(4), R2_MASKPENNOT(5), R2_NOT(6), R2_XORPEN(7), R2_NOTMASKPEN(8),
	R2_MASKPEN(9), R2_NOTXORPEN(10), R2_NOP(11), R2_MERGENOTPEN(12), R2_COPYPEN(13), R2_MERGEPENNOT(14), R2_MERGEPEN(15), R2_WHITE(16);

	private final int value;

	RasterOp(int value)
	{
		this.value = value;
	}

	public final int getValue()
	{
		return value;
	}

	/**
	 * A linear scan of the 16 constants; e.g. code 13 gives R2_COPYPEN, while 0 or 17 give null.
	 */
	public static RasterOp fromCode(int code)
	{
		for (RasterOp op : values())
		{
			if (op.value == code)
				return op;
		}
		return null;
	}
}

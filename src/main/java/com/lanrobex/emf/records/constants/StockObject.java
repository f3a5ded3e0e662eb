/*
 * Lists the stock object indexes, each with the high bit set, and looks them up by exact index.
 */
package com.lanrobex.emf.records.constants;

/**
 * Stock objects, selected by an index with the high bit set.
 */
public enum StockObject
{
	/**
	 * Index 0x80000009 has no constant, so fromIndex returns null for it.
	 */
	WHITE_BRUSH(0x80000000), LTGRAY_BRUSH(0x80000001), GRAY_BRUSH(0x80000002), DKGRAY_BRUSH(0x80000003), BLACK_BRUSH(0x80000004),
	NULL_BRUSH(0x80000005), WHITE_PEN(0x80000006), BLACK_PEN(0x80000007), NULL_PEN(0x80000008), OEM_FIXED_FONT(0x8000000A),
	ANSI_FIXED_FONT(0x8000000B), ANSI_VAR_FONT(0x8000000C), SYSTEM_FONT(0x8000000D), DEVICE_DEFAULT_FONT(0x8000000E),
	DEFAULT_PALETTE(0x8000000F), SYSTEM_FIXED_FONT(0x80000010), DEFAULT_GUI_FONT(0x80000011), DC_BRUSH(0x80000012), DC_PEN(0x80000013);

	private final int index;

	StockObject(int index)
	{
		this.index = index;
	}

	/**
	 * Whole indexes are compared, so an object-table index without the high bit never matches and
	 * gives null.
	 */
	public static StockObject fromIndex(int index)
	{
		for (StockObject stock : values())
		{
			if (stock.index == index)
				return stock;
		}
		return null;
	}
}

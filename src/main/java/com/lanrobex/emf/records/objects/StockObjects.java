/*
 * Maps each stock brush or pen to a newly built LogBrush or LogPen with a fixed style and colour.
 * DC_BRUSH gets white and DC_PEN gets black. Stock fonts and the palette give null.
 */
package com.lanrobex.emf.records.objects;

import android.graphics.Color;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.data.objects.LogBrush;
import com.lanrobex.emf.data.objects.LogPen;
import com.lanrobex.emf.records.constants.StockObject;

/**
 * Makes the brushes and pens that stock object indexes stand for. Stock fonts and the palette
 * give null: the current ones stay.
 */
public final class StockObjects
{
	/**
	 * These style codes match the ones LogBrush and LogPen test: BS_NULL 1 and PS_NULL 5 make them
	 * draw transparent.
	 */
	private static final int BS_SOLID = 0;

	private static final int BS_NULL = 1;

	private static final int PS_SOLID = 0;

	private static final int PS_NULL = 5;

	public static GdiObject create(StockObject stock)
	{
		// A null stock, which is what fromIndex gives for an unknown index, returns null here
		// instead of throwing in the enum switch.
		if (stock == null)
			return null;
		switch (stock)
		{
		case WHITE_BRUSH:
		case DC_BRUSH:
			return new LogBrush(BS_SOLID, Color.WHITE);
		case LTGRAY_BRUSH:
			return new LogBrush(BS_SOLID, Color.rgb(0xC0, 0xC0, 0xC0));
		case GRAY_BRUSH:
			return new LogBrush(BS_SOLID, Color.rgb(0x80, 0x80, 0x80));
		case DKGRAY_BRUSH:
			return new LogBrush(BS_SOLID, Color.rgb(0x40, 0x40, 0x40));
		case BLACK_BRUSH:
			return new LogBrush(BS_SOLID, Color.BLACK);
		case NULL_BRUSH:
			return new LogBrush(BS_NULL, 0);
		case WHITE_PEN:
			return new LogPen(PS_SOLID, 0, Color.WHITE);
		case BLACK_PEN:
		case DC_PEN:
			return new LogPen(PS_SOLID, 0, Color.BLACK);
		case NULL_PEN:
			return new LogPen(PS_NULL, 0, 0);
		// Fonts, DEFAULT_PALETTE and any other constant land here.
		default:
			return null;
		}
	}
}

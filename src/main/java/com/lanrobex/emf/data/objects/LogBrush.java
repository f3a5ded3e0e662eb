/*
 * Holds a brush's style, colour and hatch, either read from the stream or given by the
 * stock-object factory, and when drawn turns them into the target's fill paint.
 */
package com.lanrobex.emf.data.objects;

import android.graphics.Paint;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * A logical brush (CREATEBRUSHINDIRECT); selecting it sets the fill paint. Hatched brushes fill
 * with their colour.
 */
public final class LogBrush implements GdiObject
{
	/**
	 * Style value for a hollow brush; draw paints it with colour 0, which is fully transparent.
	 */
	private static final int BS_NULL = 1;

	private int style;

	private int color;

	private int hatch;

	public LogBrush()
	{
	}

	public LogBrush(int style, int color)
	{
		this.style = style;
		this.color = color;
	}

	public final void read(DataReader reader) throws IOException
	{
		// Stream order is style, colour, hatch; the hatch is used only by toString.
		style = reader.readInt();
		color = reader.readColor();
		hatch = reader.readInt();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		final Paint paint = new Paint();
		paint.setColor(style == BS_NULL ? 0 : color);
		target.setBrushPaint(paint);
	}

	@Override
	public String toString()
	{
		return "style " + style + String.format(" color %1$h", color) + " hatch " + hatch;
	}
}

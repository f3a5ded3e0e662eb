/*
 * Holds a pen's style, width and colour, either parsed from a stream or built by the stock-object
 * factory, and when drawn sets a stroke-style Paint as the target's stroke paint.
 */
package com.lanrobex.emf.data.objects;

import android.graphics.Paint;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * A logical pen (CREATEPEN): style, width and colour; selecting it sets the stroke paint.
 */
public final class LogPen implements GdiObject
{
	/**
	 * Pen style for an invisible pen; draw compares it against the low four bits of the style.
	 */
	private static final int PS_NULL = 5;

	private int style;

	private int width;

	private int color;

	public LogPen()
	{
	}

	public LogPen(int style, int width, int color)
	{
		this.style = style;
		this.width = width;
		this.color = color;
	}

	public final void read(DataReader reader) throws IOException
	{
		style = reader.readInt();
		// the width is a point whose y is not used
		width = reader.readInt();
		reader.readInt();
		color = reader.readColor();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		final Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		// Only the low nibble picks the pen style, so a style of 0x105 still masks to 5 and draws
		// transparent.
		paint.setColor((style & 0x0F) == PS_NULL ? 0 : color);
		// A width of 0 makes Paint draw a one-pixel hairline.
		paint.setStrokeWidth(width);
		target.setStrokePaint(paint);
	}

	@Override
	public String toString()
	{
		return "style " + style + " width " + width + String.format(" color %1$h", color);
	}
}

/*
 * Graphics object for an extended pen. It reads the style, width, brush style and colour, then
 * reads past the hatch and the custom dash entries. On draw it delegates to a plain LogPen.
 */
package com.lanrobex.emf.data.objects;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * An extended logical pen (EXTCREATEPEN); selecting it sets the stroke paint like a plain pen.
 */
public final class ExtLogPen implements GdiObject
{
	private static final int BS_NULL = 1;

	private static final int PS_NULL = 5;

	private final int style;

	private final int width;

	private final int brushStyle;

	private final int color;

	public ExtLogPen(DataReader reader) throws IOException
	{
		style = reader.readInt();
		width = reader.readInt();
		brushStyle = reader.readInt();
		// Only these four values are kept; nothing reads the hatch or the dash entries after this
		// constructor.
		color = reader.readColor();
		// hatch, then the custom dash entries
		reader.readInt();
		// The count comes from the stream, and 4 bytes are skipped per entry: 3 entries skip 12
		// bytes.
		reader.skipBytes(4 * reader.readInt());
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// A BS_NULL brush style swaps the pen style for PS_NULL. Any other brush style passes the
		// read style through unchanged.
		new LogPen(brushStyle == BS_NULL ? PS_NULL : style, width, color).draw(target);
	}

	@Override
	public String toString()
	{
		// %h prints the Integer colour's hashCode, which is the value itself, in hex; 0xFF0000
		// prints as "ff0000".
		return " style " + style + " width " + width + " brush " + brushStyle + String.format(" color %1$h", color);
	}
}

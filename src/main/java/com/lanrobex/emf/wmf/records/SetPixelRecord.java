/*
 * Reads a colour and a point and, when played, fills one unit square at that point on the target's
 * canvas.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Paint;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETPIXEL: one pixel in a colour.
 */
public final class SetPixelRecord extends ParsedRecord
{
	private int color;

	private int x;

	private int y;

	public SetPixelRecord()
	{
		super(0x041F);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		color = reader.readColor();
		// y precedes x in the record.
		y = reader.readShort();
		x = reader.readShort();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// A new Paint is made on each draw with the parsed colour; the rect from (x, y) to (x + 1,
		// y + 1) covers one unit square, e.g. (5, 7) fills 5..6 by 7..8.
		final Paint paint = new Paint();
		paint.setColor(color);
		target.getCanvas().drawRect(x, y, x + 1, y + 1, paint);
	}
}

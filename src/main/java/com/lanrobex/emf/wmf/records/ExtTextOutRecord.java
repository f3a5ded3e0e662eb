/*
 * Parses a WMF text output into a TextPaintData of position, optional clip rect and raw string
 * bytes, which draw hands to the target's drawText.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.TextPaintData;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_EXTTEXTOUT: a string at a point, optionally in a rect that it is fitted to when clipped.
 */
public final class ExtTextOutRecord extends ParsedRecord
{
	private static final int ETO_OPAQUE = 0x0002;

	private static final int ETO_CLIPPED = 0x0004;

	private final TextPaintData text = new TextPaintData();

	public ExtTextOutRecord()
	{
		super(0x0A32);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// y precedes x in the stream, so y is read into a local first.
		final int y = reader.readShort();
		text.setPosition(new Point(reader.readShort(), y));
		final int length = reader.readWord();
		final int options = reader.readWord();
		if ((options & (ETO_OPAQUE | ETO_CLIPPED)) != 0)
		{
			// Java evaluates arguments left to right, so the four shorts fill left, top, right,
			// bottom in stream order.
			final Rect rect = new Rect(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
			// An opaque-only rect is read to keep the stream aligned but then dropped.
			if ((options & ETO_CLIPPED) != 0)
			{
				text.setClipRect(rect);
				text.markClipped();
			}
		}
		text.setData(reader.readBytes(length));
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.drawText(text);
	}
}

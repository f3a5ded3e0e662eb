/*
 * Reads a byte string and its position into a TextPaintData and, when played, asks the target to
 * draw it with the target's current text settings.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.TextPaintData;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_TEXTOUT: a string at a point, in the current font and text colour.
 */
public final class TextOutRecord extends ParsedRecord
{
	private final TextPaintData text = new TextPaintData();

	public TextOutRecord()
	{
		super(0x0521);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// length counts bytes; they are handed to TextPaintData undecoded.
		final int length = reader.readWord();
		text.setData(reader.readBytes(length));
		// the string is padded to a whole word
		if (length % 2 != 0)
			reader.readByte();
		// After the padding, y comes before x; e.g. a 5-byte string takes 6 bytes, then y and x
		// follow.
		final int y = reader.readShort();
		text.setPosition(new Point(reader.readShort(), y));
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.drawText(text);
	}
}

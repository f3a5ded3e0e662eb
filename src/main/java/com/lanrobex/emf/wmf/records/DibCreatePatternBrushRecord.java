/*
 * Decodes the embedded device-independent bitmap with BitmapDecoder into a DibPatternBrush and
 * adds that brush to the object table when drawn.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.DibPatternBrush;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.image.codec.BitmapDecoder;

import java.io.IOException;

/**
 * META_DIBCREATEPATTERNBRUSH: a brush that fills with a device-independent bitmap.
 */
public final class DibCreatePatternBrushRecord extends ParsedRecord
{
	private DibPatternBrush brush;

	public DibCreatePatternBrushRecord()
	{
		super(0x0142);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// style and colour usage, then the bitmap
		reader.readWord();
		reader.readWord();
		// Takes size minus the 4 bytes of the two words just read as the bitmap's length, so size
		// 48 gives 44 bytes.
		brush = new DibPatternBrush(BitmapDecoder.decode(reader.readBytes(size - 4)));
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(brush);
	}
}

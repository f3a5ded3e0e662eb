/*
 * Parses a WMF brush into a LogBrush from its style word and colour and, when drawn, adds it to
 * the target's object table through addItem.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.LogBrush;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_CREATEBRUSHINDIRECT: a brush, put in the lowest free slot of the object table.
 */
public final class CreateBrushIndirectRecord extends ParsedRecord
{
	private LogBrush brush;

	public CreateBrushIndirectRecord()
	{
		super(0x02FC);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int style = reader.readWord();
		// The hatch word is read after the colour only to keep the stream aligned; LogBrush never
		// sees it.
		brush = new LogBrush(style, reader.readColor());
		// hatch
		reader.readWord();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(brush);
	}
}

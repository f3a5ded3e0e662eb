/*
 * Parses a WMF pen into a LogPen of style, width and colour, then adds it to the target's object
 * table with addItem when drawn.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.LogPen;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_CREATEPENINDIRECT: a pen, put in the lowest free slot of the object table.
 */
public final class CreatePenIndirectRecord extends ParsedRecord
{
	private LogPen pen;

	public CreatePenIndirectRecord()
	{
		super(0x02FA);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int style = reader.readWord();
		// The width comes from a point's x; readShort keeps its sign, so a negative stored width
		// reaches LogPen as is.
		final int width = reader.readShort();
		// the y of the width point is not used
		reader.readShort();
		pen = new LogPen(style, width, reader.readColor());
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.addItem(pen);
	}
}

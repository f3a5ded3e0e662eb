package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.LogPen;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class CreateDibPatternBrushPtRecord extends ParsedRecord
{
	public CreateDibPatternBrushPtRecord()
	{
		super(0x5E);
	}

	private LogPen pen;

	@Override
	public final void draw(RenderTarget renderer)
	{
		renderer.setItem(pen.getIndex(), pen);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		pen = new LogPen();
		// LogPen reads its own fields from the stream, advancing the reader by its size.
		pen.read(reader);
	}

	@Override
	public final String toString()
	{
		// Throws before parsing, while pen is null.
		return super.toString() + " " + pen.toString();
	}
}

/*
 * Parses a DIB pattern brush, which reads its own index and data, and when drawn stores it in the
 * target's object table under the index the brush reports.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.DibPatternBrush;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class CreateDibPatternBrushPtRecord extends ParsedRecord
{
	public CreateDibPatternBrushPtRecord()
	{
		super(0x5E);
	}

	private DibPatternBrush brush;

	@Override
	public final void draw(RenderTarget renderer)
	{
		// The index comes from the brush itself, unlike the other create records, which read it
		// first.
		renderer.setItem(brush.getIndex(), brush);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		brush = new DibPatternBrush();
		// DibPatternBrush reads its own fields from the stream, advancing the reader by its size.
		brush.read(reader);
	}

	@Override
	public final String toString()
	{
		// Throws before parsing, while brush is null.
		return super.toString() + " " + brush.toString();
	}
}

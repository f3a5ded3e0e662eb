/*
 * Parses an object index and a logical brush, and when drawn puts the brush into the target's
 * object table at that index.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.LogBrush;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class CreateBrushIndirectRecord extends ParsedRecord
{
	/**
	 * The no-argument form uses record type 0x27; the int form lets a subclass supply another type
	 * number.
	 */
	public CreateBrushIndirectRecord()
	{
		super(0x27);
	}

	public CreateBrushIndirectRecord(int recordNumber)
	{
		super(recordNumber);
	}

	/**
	 * These stay 0 and null until parseRecord runs, so drawing before parsing stores null at index
	 * 0.
	 */
	protected int index;
	protected LogBrush brush;

	@Override
	public void draw(RenderTarget renderer)
	{
		renderer.setItem(index, brush);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The index is read before the brush, and draw stores the brush in the renderer's object
		// table under that index.
		index = reader.readUnsignedInt();
		brush = new LogBrush();
		brush.read(reader);
	}

	@Override
	public String toString()
	{
		// Throws if brush is null, that is before parsing.
		return super.toString() + " index " + index + "; " + brush.toString();
	}
}

/*
 * Reads a colour with the reader's colour reader and, when the record is played, sets it as the
 * target's background colour; parsing and drawing are separate, so the colour takes effect in
 * record order.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETBKCOLOR: the background colour.
 */
public final class SetBkColorRecord extends ParsedRecord
{
	private int color;

	public SetBkColorRecord()
	{
		super(0x0201);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		color = reader.readColor();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.setBkColor(color);
	}
}

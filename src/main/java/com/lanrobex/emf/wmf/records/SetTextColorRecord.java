/*
 * Reads a colour and, when the record is played, sets it as the target's text colour for text
 * drawn afterwards.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETTEXTCOLOR: the text colour.
 */
public final class SetTextColorRecord extends ParsedRecord
{
	private int color;

	public SetTextColorRecord()
	{
		super(0x0209);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		color = reader.readColor();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.setTextColor(color);
	}
}

/*
 * Reads a font from a WMF record and, on drawing, hands it to the render target; parsing must come
 * first, or draw passes a null font.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.objects.LogFontPanose;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_CREATEFONTINDIRECT: a font, put in the lowest free slot of the object table.
 */
public final class CreateFontIndirectRecord extends ParsedRecord
{
	private LogFontPanose font;

	public CreateFontIndirectRecord()
	{
		super(0x02FB);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// The record size is passed on unchanged along with the reader.
		font = LogFontPanose.fromWmf(reader, size);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// Each draw call adds the same parsed font object again.
		target.addItem(font);
	}
}

/*
 * Parses an object index and a wide-character logical font, and when drawn stores the font in the
 * target's object table at that index.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.objects.LogFontPanose;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class ExtCreateFontIndirectWRecord extends ParsedRecord
{
	public ExtCreateFontIndirectWRecord()
	{
		super(0x52);
	}

	@SuppressWarnings("unused")
	public ExtCreateFontIndirectWRecord(int recordNumber)
	{
		super(recordNumber);
	}

	/**
	 * Until parseRecord runs, font is null and index is 0, so drawing stores null at index 0.
	 */
	private int index;
	private LogFontPanose font;

	@Override
	public void draw(RenderTarget renderer)
	{
		renderer.setItem(index, font);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The index precedes the font data and is read unsigned.
		index = reader.readUnsignedInt();
		// recordSize is passed on so the font reader can decide how much data to consume.
		font = new LogFontPanose(reader, recordSize);
	}

	@Override
	public String toString()
	{
		// Unlike the other records, this omits super.toString and shows only the class name when
		// font is null.
		return new StringBuilder().append(this.getClass().getSimpleName())
				.append((font == null) ? "" : " LogFontPanose:\n" + font.toString()).toString();
	}
}

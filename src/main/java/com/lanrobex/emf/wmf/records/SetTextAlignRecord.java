/*
 * Reads the text alignment word and, when played, passes it to the target, which places later text
 * by it.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETTEXTALIGN: how text is placed at its reference point.
 */
public final class SetTextAlignRecord extends ParsedRecord
{
	private int alignment;

	public SetTextAlignRecord()
	{
		super(0x012E);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		alignment = reader.readWord();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// The word is passed on as raw flag bits with no check; the target interprets them.
		target.setAlignment(alignment);
	}
}

/*
 * Ends the record stream: parsing skips the remaining bytes and drawing does nothing.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.base.StateRecord;

import java.io.IOException;

public final class EofRecord extends ParsedRecord implements StateRecord
{
	public EofRecord()
	{
		super(0xE);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// Consumes the rest of the record; drawing it does not save any state.
		reader.skipBytes(recordSize);
	}
}

/*
 * Base for record types that are read but not shown: parsing skips the whole argument data and
 * drawing does nothing, and subclasses only supply their type code.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.base.RenderableRecord;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * A record whose data is skipped and which draws nothing; it also holds the object table slot of
 * objects that are not drawn (palettes, regions).
 */
public class UnsupportedRecord extends ParsedRecord implements RenderableRecord
{
	public UnsupportedRecord(int type)
	{
		super(type);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException
	{
		// Skipping all size bytes leaves the reader at the start of the next record, so a type
		// that is not understood does not upset the ones after it.
		reader.skipBytes(size);
	}

	/**
	 * Draws nothing, so playing the record leaves the target as it was.
	 */
	@Override
	public void draw(RenderTarget target)
	{
	}
}

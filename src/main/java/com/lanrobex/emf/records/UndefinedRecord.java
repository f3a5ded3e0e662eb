/*
 * Handles any record type the parser has no class for. parseRecord skips the whole body, draw does
 * nothing, and toString names the type through RecordTypeLookup. The no-argument constructor uses
 * -1 as the type.
 */
package com.lanrobex.emf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.base.RenderableRecord;
import com.lanrobex.emf.records.gdi.RecordTypeLookup;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * A {@link ParsedRecord} type which 'parses' undefined records.
 */
public final class UndefinedRecord extends ParsedRecord implements  RenderableRecord {

	/**
	 * Creates an undefined record without a type.
	 */
	public UndefinedRecord()
	{
		this(-1);
	}

	public UndefinedRecord(int type)
	{
		super(type);
	}

	@Override
	public final void parseRecord(DataReader reader, int size)
			throws IOException
	{
		// Skipping the full size consumes the entire body, so the parser's seekToRecordEnd finds
		// nothing left to skip.
		reader.skipBytes(size);
	}

	@Override
	public final void draw(RenderTarget renderTarget)
	{
		//nothing to draw
	}

	@Override
	public final String toString()
	{
		return "Undefined! " + RecordTypeLookup.lookup(getType()).name();
	}
}

/*
 * A Record that fills itself from a DataReader. parseRecord receives the body length in bytes,
 * without the record header, and toString returns the simple class name.
 */
package com.lanrobex.emf.records;

import com.lanrobex.emf.base.Record;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * For all {@link Record}s which are parsed from a stream.
 */
public abstract class ParsedRecord extends Record
{

	protected ParsedRecord(final int type)
	{
		super(type);
	}

	public abstract void parseRecord(final DataReader reader, final int size) throws IOException;

	@Override
	public String toString()
	{
		return this.getClass().getSimpleName();
	}

}

/*
 * Marks the end of the record stream; it implements StateRecord, has nothing to parse and inherits
 * its drawing from ParsedRecord.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.StateRecord;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

/**
 * META_EOF: the last record; reading stops here.
 */
public final class EofRecord extends ParsedRecord implements StateRecord
{
	public EofRecord()
	{
		super(0x0000);
	}

	@Override
	public final void parseRecord(DataReader reader, int size)
	{
	}
}

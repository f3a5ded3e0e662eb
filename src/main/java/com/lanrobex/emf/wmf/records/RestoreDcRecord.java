/*
 * Parses a restore record for the shared restore type, which does the restoring; the record's one
 * 16-bit argument is read only to move past it.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_RESTOREDC: restores the last saved state of the device context.
 */
public final class RestoreDcRecord extends com.lanrobex.emf.records.types.RestoreDcRecord
{
	public RestoreDcRecord()
	{
		super(0x0127);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// which saved state: the last one is restored
		reader.readShort();
	}
}

/*
 * Reuses the shared delete record's drawing and only reads the slot index as a WMF word instead of
 * the shared layout.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_DELETEOBJECT: frees a slot of the object table.
 */
public final class DeleteObjectRecord extends com.lanrobex.emf.records.types.DeleteObjectRecord
{
	public DeleteObjectRecord()
	{
		super(0x01F0);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		index = reader.readWord();
	}
}

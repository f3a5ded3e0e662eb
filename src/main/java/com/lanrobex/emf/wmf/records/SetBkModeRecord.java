/*
 * Reads the background mode as an unsigned 16-bit word into the shared background-mode type, which
 * applies it; no check is made on the value here.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.records.types.BkModeRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETBKMODE: transparent or opaque background.
 */
public final class SetBkModeRecord extends BkModeRecord
{
	public SetBkModeRecord()
	{
		super(0x0102);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		mode = reader.readWord();
	}
}

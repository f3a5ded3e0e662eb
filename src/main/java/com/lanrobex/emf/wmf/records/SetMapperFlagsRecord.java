/*
 * Reads the font-mapping flags and, when the record is played, passes them to the target
 * unchanged.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETMAPPERFLAGS: how fonts are matched to the device.
 */
public final class SetMapperFlagsRecord extends ParsedRecord
{
	private int flags;

	public SetMapperFlagsRecord()
	{
		super(0x0231);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// Unlike most arguments here, the flags are a 32-bit value, so four bytes are read.
		flags = reader.readInt();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		target.setFlags(flags);
	}
}

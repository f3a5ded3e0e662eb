/*
 * Reads a polyline record's point count and points into the shared polyline type, which draws the
 * connected lines; only the parsing is done here.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_POLYLINE: connected lines.
 */
public final class PolylineRecord extends com.lanrobex.emf.records.types.PolylineRecord
{
	public PolylineRecord()
	{
		super(0x0325);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// The count is signed, so values above 32767 read as negative and are rejected; zero gives
		// an empty polyline.
		count = reader.readShort();
		if (count < 0)
			throw new IOException("invalid point count: " + count);
		points = reader.readShortPoints(count);
	}
}

/*
 * Reads a polygon record's point count and its points into the fields of the shared polygon type,
 * which draws the shape; this class adds only the record type and the parsing.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_POLYGON: a closed polygon, filled and outlined.
 */
public final class PolygonRecord extends com.lanrobex.emf.records.types.PolygonRecord
{
	public PolygonRecord()
	{
		super(0x0324);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// The count is a signed 16-bit value, so a count above 32767 arrives negative and is
		// rejected, while zero passes and gives no points.
		count = reader.readShort();
		if (count < 0)
			throw new IOException("invalid point count: " + count);
		points = reader.readShortPoints(count);
	}
}

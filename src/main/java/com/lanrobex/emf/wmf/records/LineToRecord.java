/*
 * Reads the target point, y before x, into the inherited point field; drawing from the current
 * position is inherited from the shared LineToRecord.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_LINETO: a line from the current position.
 */
public final class LineToRecord extends com.lanrobex.emf.records.types.LineToRecord
{
	public LineToRecord()
	{
		super(0x0213);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int y = reader.readShort();
		point = new Point(reader.readShort(), y);
	}
}

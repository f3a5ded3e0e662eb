/*
 * Reads the new current position, stored y before x, into the inherited start field; the shared
 * MoveToRecord does the drawing.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_MOVETO: the current position.
 */
public final class MoveToRecord extends com.lanrobex.emf.records.types.MoveToRecord
{
	public MoveToRecord()
	{
		super(0x0214);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int y = reader.readShort();
		start = new Point(reader.readShort(), y);
	}
}

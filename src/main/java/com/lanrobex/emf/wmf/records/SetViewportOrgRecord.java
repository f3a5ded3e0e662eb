/*
 * Reads the viewport origin into the position of the shared viewport-origin type, which applies
 * it.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.records.types.SetViewportOrgExRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETVIEWPORTORG: the device origin of the viewport.
 */
public final class SetViewportOrgRecord extends SetViewportOrgExRecord
{
	public SetViewportOrgRecord()
	{
		super(0x020D);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// y comes first, so it is kept in a local; e.g. y 10 then x 20 gives Point(20, 10).
		final int y = reader.readShort();
		position = new Point(reader.readShort(), y);
	}
}

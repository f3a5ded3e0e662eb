/*
 * Reads the window origin into the point of the shared window-origin type, which applies it.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.records.types.SetWindowOrgExRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETWINDOWORG: the logical origin of the window.
 */
public final class SetWindowOrgRecord extends SetWindowOrgExRecord
{
	public SetWindowOrgRecord()
	{
		super(0x020B);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// y comes first, so it is kept in a local; e.g. y 5 then x 8 gives Point(8, 5).
		final int y = reader.readShort();
		point = new Point(reader.readShort(), y);
	}
}

/*
 * Reads the window extent into the bounds of the shared window-extent type, which applies it.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;

import com.lanrobex.emf.records.types.SetWindowExtExRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETWINDOWEXT: the logical size of the window.
 */
public final class SetWindowExtRecord extends SetWindowExtExRecord
{
	public SetWindowExtRecord()
	{
		super(0x020C);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// Height comes first, so it is kept in a local; e.g. 300 then 400 gives Rect(0, 0, 400,
		// 300).
		final int height = reader.readShort();
		bounds = new Rect(0, 0, reader.readShort(), height);
	}
}

/*
 * Reads the viewport extent into the bounds of the shared viewport-extent type, which applies it.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;

import com.lanrobex.emf.records.types.SetViewportExtExRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SETVIEWPORTEXT: the device size of the viewport.
 */
public final class SetViewportExtRecord extends SetViewportExtExRecord
{
	public SetViewportExtRecord()
	{
		super(0x020E);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// Height comes first, so it is kept in a local while width is read as the Rect's right
		// edge; e.g. 600 then 800 gives Rect(0, 0, 800, 600).
		final int height = reader.readShort();
		bounds = new Rect(0, 0, reader.readShort(), height);
	}
}

/*
 * Reads the WMF ellipse rect, stored bottom first and left last, into the inherited bounds used by
 * the shared ellipse drawing.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_ELLIPSE: an ellipse in a rect.
 */
public final class EllipseRecord extends com.lanrobex.emf.records.types.EllipseRecord
{
	public EllipseRecord()
	{
		super(0x0418);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int bottom = reader.readShort();
		final int right = reader.readShort();
		final int top = reader.readShort();
		final int left = reader.readShort();
		// Rect takes its sides in the opposite order to the stream, hence the locals.
		bounds = new Rect(left, top, right, bottom);
	}
}

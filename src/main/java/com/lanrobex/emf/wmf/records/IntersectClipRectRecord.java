/*
 * Reads the WMF clip rect, stored bottom first and left last, into the inherited rect that the
 * shared intersect record clips with.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_INTERSECTCLIPRECT: clips to a rect.
 */
public final class IntersectClipRectRecord extends com.lanrobex.emf.records.types.IntersectClipRectRecord
{
	public IntersectClipRectRecord()
	{
		// Passes a byte, so the shared record picks the type code.
		super((byte) 0);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int bottom = reader.readShort();
		final int right = reader.readShort();
		final int top = reader.readShort();
		final int left = reader.readShort();
		rect = new Rect(left, top, right, bottom);
	}
}

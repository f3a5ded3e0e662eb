/*
 * Parses a region's header, bounds and rect list from the stream into final fields, which callers
 * read through the two getters.
 */
package com.lanrobex.emf.data.objects;

import android.graphics.Rect;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * The rects of a region (RGNDATA) and their bounds.
 */
public final class RegionData
{
	private final Rect bounds;

	private final Rect[] rects;

	public RegionData(DataReader reader) throws IOException
	{
		// header size and type
		reader.readInt();
		reader.readInt();
		final int count = reader.readInt();
		// size of the rect buffer
		reader.readInt();
		bounds = reader.readRect();
		// The count is checked only after the header and bounds are read; a negative count ends
		// parsing with an IOException instead of reaching the array allocation.
		if (count < 0)
			throw new IOException("invalid rect count: " + count);
		rects = new Rect[count];
		for (int i = 0; i < count; i++)
			rects[i] = reader.readRect();
	}

	public final Rect getBounds()
	{
		return bounds;
	}

	public final Rect[] getRects()
	{
		return rects;
	}
}

/*
 * Reads a rect stored bottom first and, when drawn, removes it from the clip with
 * Region.Op.DIFFERENCE directly on the target's canvas.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;
import android.graphics.Region;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_EXCLUDECLIPRECT: takes a rect out of the clip.
 */
public final class ExcludeClipRectRecord extends ParsedRecord
{
	private Rect rect;

	public ExcludeClipRectRecord()
	{
		super(0x0415);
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

	@Override
	public final void draw(RenderTarget target)
	{
		// Clips the canvas directly, so the rect is taken in canvas coordinates under the canvas's
		// current transform.
		target.getCanvas().clipRect(rect, Region.Op.DIFFERENCE);
	}
}

/*
 * Reads a rounded rectangle's corner size and bounds and wraps them in the shared
 * rounded-rectangle type, so drawing is the same as for the EMF record. Parsing must run before
 * draw, since only parseRecord sets shape.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Rect;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_ROUNDRECT: a rectangle with rounded corners, drawn as the EMF record draws it.
 */
public final class RoundRectRecord extends ParsedRecord
{
	private com.lanrobex.emf.records.types.RoundRectRecord shape;

	public RoundRectRecord()
	{
		super(0x061C);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// Corner height comes before corner width, so the height is held in a local while the
		// width is read as the Rect's right edge; e.g. height 20 then width 30 gives Rect(0, 0,
		// 30, 20).
		final int height = reader.readShort();
		final Rect corner = new Rect(0, 0, reader.readShort(), height);
		// The bounds also come in reverse order, bottom first, and are reordered for Rect.
		final int bottom = reader.readShort();
		final int right = reader.readShort();
		final int top = reader.readShort();
		final int left = reader.readShort();
		shape = new com.lanrobex.emf.records.types.RoundRectRecord(new Rect(left, top, right, bottom), corner);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// Throws if parseRecord has not run, since shape is still null then.
		shape.draw(target);
	}
}

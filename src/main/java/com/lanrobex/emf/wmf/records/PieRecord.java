/*
 * Reads the WMF pie layout into the shared pie record through the inherited setGeometry; drawing
 * is inherited.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_PIE: a pie-shaped wedge.
 */
public final class PieRecord extends com.lanrobex.emf.records.types.PieRecord
{
	public PieRecord()
	{
		super((byte) 0);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// The record stores the end point first and the rect's left last, so every short lands in
		// a local before the RectF and Points are built.
		final int yEnd = reader.readShort();
		final int xEnd = reader.readShort();
		final int yStart = reader.readShort();
		final int xStart = reader.readShort();
		final int bottom = reader.readShort();
		final int right = reader.readShort();
		final int top = reader.readShort();
		final int left = reader.readShort();
		setGeometry(new RectF(left, top, right, bottom), new Point(xStart, yStart), new Point(xEnd, yEnd));
	}
}

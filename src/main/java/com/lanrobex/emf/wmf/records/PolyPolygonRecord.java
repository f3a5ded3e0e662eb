/*
 * Reads a WMF poly-polygon into the inherited pointCounts and polygons: first all point counts,
 * then each polygon's points as shorts.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_POLYPOLYGON: several closed polygons filled together.
 */
public final class PolyPolygonRecord extends com.lanrobex.emf.records.types.PolyPolygonRecord
{
	public PolyPolygonRecord()
	{
		super((byte) 0);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int polygonCount = reader.readWord();
		// Bounds the count before allocating: with size 10 a count of 6 exceeds 5 and throws, so a
		// corrupt word cannot force huge arrays.
		if (polygonCount > size / 2)
			throw new IOException("invalid polygon count: " + polygonCount);
		pointCounts = new int[polygonCount];
		polygons = new Point[polygonCount][];
		for (int i = 0; i < polygonCount; i++)
			pointCounts[i] = reader.readWord();
		for (int i = 0; i < polygonCount; i++)
			polygons[i] = reader.readShortPoints(pointCounts[i]);
	}
}

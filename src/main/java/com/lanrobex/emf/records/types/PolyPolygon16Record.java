/*
 * Closed poly-polygon record whose readPolygon reads pointCount points as pairs of short
 * coordinates.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.ClosedPolyPolygonRecord;

import java.io.IOException;

public final class PolyPolygon16Record extends ClosedPolyPolygonRecord {

	public PolyPolygon16Record() {
		super(91);
	}

	@Override
	protected final Point[] readPolygon(DataReader reader, int pointCount)
			throws IOException {
		return reader.readShortPoints(pointCount);
	}
}

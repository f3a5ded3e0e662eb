/*
 * Poly-polyline record whose points are stored as shorts, so readPolygon reads them through
 * readShortPoints; it extends the drawing.common PolyPolygonRecord, not the closed variant.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PolyPolygonRecord;

import java.io.IOException;

public final class PolyPolyline16Record extends PolyPolygonRecord {

	public PolyPolyline16Record() {
		super(90);
	}

	@Override
	protected final Point[] readPolygon(DataReader reader, int pointCount) throws IOException {
		return reader.readShortPoints(pointCount);
	}

}

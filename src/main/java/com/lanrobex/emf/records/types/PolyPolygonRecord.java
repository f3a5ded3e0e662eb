/*
 * Poly-polygon record that reads points at full width via readPoints, inheriting the rest from
 * ClosedPolyPolygonRecord; the byte constructor serves the WMF subclass.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.ClosedPolyPolygonRecord;

import java.io.IOException;

public class PolyPolygonRecord extends ClosedPolyPolygonRecord {

	public PolyPolygonRecord() {
		super(8);
	}

	protected PolyPolygonRecord(byte b) {
		super(1336);
	}

	@Override
	protected final Point[] readPolygon(DataReader reader, int pointCount)
			throws IOException {
		return reader.readPoints(pointCount);
	}

}

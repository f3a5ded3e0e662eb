/*
 * Parses a list of polygons and draws them as one combined path. parseRecord reads every
 * per-polygon point count first, then each polygon's points through the subclass's readPolygon.
 * draw builds one sub-path per polygon, closes and fills them only when isClosed returns true, and
 * always strokes.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class PolyPolygonRecord extends ParsedRecord {

	protected Rect bounds;
	protected int[] pointCounts;
	protected Point[][] polygons;

	protected PolyPolygonRecord(int type) {
		super(type);
	}

	@Override
	public final void draw(RenderTarget target) {
		// Each sub-path takes the target fill type and starts with moveTo, so polygons are not
		// joined to each other; an empty polygon adds an empty sub-path.
		final Path path = new Path();
		path.setFillType(target.getFillType());
		for (int polygonIndex = 0; polygonIndex < pointCounts.length; polygonIndex++) {
			final Path subPath = new Path();
			subPath.setFillType(target.getFillType());
			for (int i = 0; i < pointCounts[polygonIndex]; i++) {
				if (i == 0) {
					subPath.moveTo(polygons[polygonIndex][i].x, polygons[polygonIndex][i].y);
				} else {
					subPath.lineTo(polygons[polygonIndex][i].x, polygons[polygonIndex][i].y);
				}
			}
			if (isClosed()) {
				subPath.close();
			}
			path.addPath(subPath);
		}
		if (isClosed()) {
			target.fillPath(path, true);
		}
		target.strokePath(path, true);
	}

	@Override
	public void parseRecord(DataReader reader, int size) throws IOException {
		this.bounds = reader.readRect();
		int polygonCount = reader.readInt();
		final int totalPointCount = reader.readInt();
		// Counts are capped at size / 4: a size of 40 allows at most 10 polygons and at most 10
		// points summed over all polygons.
		if (polygonCount < 0 || polygonCount > size / 4) {
			throw new IOException("invalid polygon count: " + polygonCount);
		}
		pointCounts = new int[polygonCount];
		polygons = new Point[polygonCount][];
		// The running total is a long, so summing many int counts cannot overflow before the
		// check.
		long pointTotal = 0;
		for (int polygonIndex = 0; polygonIndex < polygonCount; polygonIndex++) {
			final int pointCount = reader.readInt();
			pointTotal += pointCount;
			if (pointCount < 0 || pointTotal > size / 4) {
				throw new IOException("invalid point count: " + pointCount);
			}
			pointCounts[polygonIndex] = pointCount;
			polygons[polygonIndex] = new Point[pointCount];
		}
		for (int polygonIndex = 0; polygonIndex < polygonCount; polygonIndex++) {
			polygons[polygonIndex] = readPolygon(reader, pointCounts[polygonIndex]);
		}

	}

	protected abstract Point[] readPolygon(DataReader reader, int count) throws IOException;

	protected boolean isClosed() {
		return false;
	}

}

/*
 * Base for records that carry a bounds rectangle and a counted point list, read either as full
 * points or as short coordinates. Draw does nothing here, and appendPath lets subclasses add a
 * shape to the target's current path while a path is open.
 */
package com.lanrobex.emf.records.drawing.common;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

public abstract class PointsRecord extends ParsedRecord {

	protected Rect bounds;
	protected int count;
	protected Point[] points;

	public PointsRecord(int type) {
		super(type);
	}

	/**
	 * Does nothing when no path is open; otherwise it creates the current path on first use and
	 * appends to it.
	 */
	protected static void appendPath(RenderTarget target, Path path) {
		if (target.isPathOpen()) {
			if (target.getCurrentPath() == null) {
				target.setCurrentPath(new Path());
			}
			target.getCurrentPath().addPath(path);
		}
	}

	@Override
	public void draw(RenderTarget target) {
	}

	public final void readPoints(DataReader reader)
			throws IOException {
		this.bounds = reader.readRect();
		this.count = reader.readInt();
		// A negative count is rejected before any points are read, so the stream is not advanced
		// past the count.
		if (count < 0) {
			throw new IOException("invalid point count: " + count);
		}
		this.points = reader.readPoints(count);
	}

	public final int getCount() {
		return count;
	}

	public final void readCoordinates(DataReader reader)
			throws IOException {
		this.bounds = reader.readRect();
		this.count = reader.readInt();
		if (count < 0) {
			throw new IOException("invalid point count: " + count);
		}
		// Same layout as readPoints, except that the points are read through readShortPoints.
		this.points = reader.readShortPoints(count);
	}

	public final Point[] getPoints() {
		return points;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(super.toString());
		for (int i = 0; i < points.length; i++) {
			Point point = points[i];
			builder.append(" p: ");
			builder.append(i);
			builder.append(" x ");
			builder.append(point.x);
			builder.append(" y ");
			builder.append(point.y);
		}

		return builder.toString();
	}
}

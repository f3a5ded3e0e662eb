/*
 * Reads a point list and draws it as a closed polygon. It builds a path with the target's current
 * fill type, strokes and fills it, and then passes the path to PointsRecord.appendPath.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolygonRecord extends PointsRecord {
	public PolygonRecord() {
		super(3);
	}
	public PolygonRecord(int type) {
		super(type);
	}
	@Override
	public final void draw(RenderTarget target) {
		super.draw(target);
		Point[] pts = getPoints();
		// At least two points are needed, so a single point or an empty list draws nothing; every
		// array entry is used rather than getCount().
		if (pts.length > 1) {
			Path p = new Path();
			p.setFillType(target.getFillType());
			p.moveTo(pts[0].x, pts[0].y);
			for (int i = 1; i < pts.length; i++) {
				p.lineTo(pts[i].x, pts[i].y);
			}
			// close() adds the segment back to the first point so that the outline is complete.
			p.close();
			target.strokePath(p, true);
			target.fillPath(p, true);
			PointsRecord.appendPath(target, p);
		}
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readPoints(reader);
	}

}

/*
 * Reads a point list and draws it as a chain of cubic Bezier curves from the first point, stroking
 * the path and then passing it to PointsRecord.appendPath.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolyBezierRecord extends PointsRecord {
	public PolyBezierRecord(int type) {
		super(type);
	}
	public PolyBezierRecord() {
		super(2);
	}

	@Override
	public final void draw(RenderTarget target) {
		super.draw(target);
			Point[] pts = getPoints();
			int ptCount = getCount();
			Path p = new Path();
			if (pts != null && pts.length > 0) {
				p.moveTo(pts[0].x, pts[0].y);
				// Each curve takes the three points after the shared start; a count of 7 gives
				// curves from points 1 to 3 and 4 to 6.
				for (int i = 1; i < ptCount; i += 3) {
					p.cubicTo(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y,
							pts[i + 2].x, pts[i + 2].y);
				}
				target.strokePath(p, true);
				PointsRecord.appendPath(target, p);
			}
		}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
	super.readPoints(reader);
	}

	
}

/*
 * Reads a point list and, on draw, appends cubic Bézier segments to the target's current path,
 * continuing from wherever that path last ended.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolyBezierToRecord extends PointsRecord {
	
	public PolyBezierToRecord() {
		super(5);
	}
	public PolyBezierToRecord(int type) {
		super(type);
	}

	@Override
	public final void draw(RenderTarget target) {
		super.draw(target);
		Point[] pts = getPoints();
		int ptCount = getCount();

		Path p = target.getCurrentPath();
		// Nothing is added when no points were read or the target has no current path.
		if (pts != null && pts.length > 0) {
			if (p != null) {
				// Points are used in triples, two control points then an end point, so a count of
				// 6 gives two cubicTo calls, from points 0-2 and 3-5.
				for (int i = 0; i < ptCount; i += 3) {
					p.cubicTo(pts[i].x, pts[i].y, pts[i + 1].x, pts[i + 1].y,
							pts[i + 2].x, pts[i + 2].y);

				}
			}
		}
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readPoints(reader);
	}

	
}

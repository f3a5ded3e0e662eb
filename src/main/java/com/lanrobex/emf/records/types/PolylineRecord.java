/*
 * Reads a point list and draws an open line through the first getCount() points. It strokes a new
 * path that uses the target's fill type, then hands that path to PointsRecord.appendPath.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolylineRecord extends PointsRecord {
	
	public PolylineRecord() {
		super(4);
	}
	public PolylineRecord(int type) {
		super(type);
	}

	@Override
	public final void draw(RenderTarget target) {
		super.draw(target);
			Point[] pts = getPoints();
			int ptCount = getCount();
			// Drawing is skipped when no points were read.
			if (pts != null && pts.length > 0) {
				Path p = new Path();
				p.setFillType(target.getFillType());
				for (int i = 0; i < ptCount; i++) {
					float x = (float) pts[i].x;
					float y = (float) pts[i].y;
					// Only the first point starts a subpath: points (0,0), (10,0), (10,5) give
					// moveTo(0,0), lineTo(10,0), lineTo(10,5).
					if (i <= 0) {
						p.moveTo(x, y);
					} else {
						p.lineTo(x, y);
					}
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

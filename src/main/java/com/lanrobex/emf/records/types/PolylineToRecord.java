/*
 * Reads a point list and extends the target's current path with straight segments to each of the
 * first getCount() points.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Point;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.PointsRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PolylineToRecord extends PointsRecord {
	public PolylineToRecord() {
		super(6);
	}
	public PolylineToRecord(int type) {
		super(type);
	}

	@Override
	public final void draw(RenderTarget target) {
			super.draw(target);
			Point[] pts = getPoints();
			int ptCount = getCount();
			if (pts != null) {
				for (int i = 0; i < ptCount; i++) {
					// Each lineTo continues from wherever the current path last ended, so these
					// segments join onto earlier path drawing.
					target.getCurrentPath().lineTo(pts[i].x, pts[i].y);
				}
			}
		}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		super.readPoints(reader);
	}

	
}

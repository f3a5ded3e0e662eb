/*
 * Reads a bounding rect and two radial points. When drawn, it builds a pie wedge from the arc
 * given by ArcRecord's angles, a line to the ellipse centre and a closing line, then strokes and
 * fills it.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.records.drawing.common.ArcRecord;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class PieRecord extends ArcRecord {
	public PieRecord() {
		super(47, null, null, null);
	}

	protected PieRecord(byte b) {
		super(2074, null, null, null);
	}

	public PieRecord(RectF bounds, Point start, Point end) {
		super(47, bounds, start, end);
	}
		
	@Override
	public final void draw(RenderTarget target) {
		float[] angles = computeAngles(target);
		Path p = new Path();

		p.arcTo(bounds, angles[0], angles[1]);
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();

		// Closing from the centre back to the arc start draws the second radius; e.g. bounds
		// (0,0,100,100) put the wedge tip at (50,50).
		p.lineTo(centerX, centerY);
		p.close();
		target.strokePath(p);
		target.fillPath(p);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize)
			throws IOException {
		// Java evaluates arguments left to right, so the stream order is rect, start point, end
		// point.
		setGeometry(new RectF(reader.readRect()), reader.readPoint(), reader.readPoint());
	}

	
}

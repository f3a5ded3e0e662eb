/*
 * Reads an arc record's bounding rectangle and two points into the inherited geometry. On draw it
 * strokes an arc within those bounds, using the start and sweep angles the parent computes for the
 * target.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.RectF;

import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class ArcRecord extends com.lanrobex.emf.records.drawing.common.ArcRecord {
	
	public ArcRecord() {
		super(45, null, null, null);
	}

	/**
	 * The byte argument only selects this overload; its value is ignored and the record type
	 * becomes 2071 instead of 45.
	 */
	protected ArcRecord(byte b) {
		super(2071, null, null, null);
	}
	@Override
	public final void draw(RenderTarget target) {
		float[] angles = computeAngles(target);
		Path p = new Path();
		p.addArc(bounds, angles[0], angles[1]);
		target.strokePath(p);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException {
		// The rectangle is read first and then the two points, in that stream order; this must run
		// before draw.
		setGeometry(new RectF(reader.readRect()), reader.readPoint(), reader.readPoint());
	}

}

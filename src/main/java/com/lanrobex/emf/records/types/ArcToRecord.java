/*
 * Reads an arc's bounding rect and its start and end radial points. When drawn, it strokes the arc
 * segment that these points cut from the bounding ellipse, using ArcRecord to turn the points into
 * angles.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.emf.records.drawing.common.ArcRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class ArcToRecord extends ArcRecord
{
	public ArcToRecord()
	{
		super(0x37, null, null, null);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// computeAngles returns the start angle and the sweep in degrees, in that order, as arcTo
		// expects.
		final float[] angles = computeAngles(renderer);
		final Path p = new Path();
		// The path is new, so arcTo begins with a move to the arc's start and adds no line from an
		// earlier point.
		p.arcTo(bounds, angles[0], angles[1]);
		renderer.strokePath(p);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The stream rect is copied into a RectF because Path arcs take float bounds.
		RectF bounds = new RectF(reader.readRect());
		Point start = reader.readPoint();
		Point end = reader.readPoint();
		setGeometry(bounds, start, end);
	}
}

/*
 * Draws a chord. ArcRecord computes start and sweep angles from the start and end points, and the
 * arc of the ellipse inside the bounds between those angles is closed with a straight segment,
 * then stroked and filled.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.lanrobex.emf.records.drawing.common.ArcRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class ChordRecord extends ArcRecord
{
	public ChordRecord()
	{
		super(0x2E, null, null, null);
	}

	@SuppressWarnings("unused")
	protected ChordRecord(byte b)
	{
		// The byte argument only selects this constructor, which passes type 0x830 instead of
		// 0x2E.
		super(0x830, null, null, null);
	}

	public ChordRecord(RectF bounds, Point start, Point end)
	{
		super(0x2E, bounds, start, end);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		final float[] angles = computeAngles(renderer);
		final Path p = new Path();

		// Closing the arc joins its end points with a straight line, which gives the chord. The
		// same path is then also filled.
		p.addArc(bounds, angles[0], angles[1]);
		p.close();
		renderer.strokePath(p);
		renderer.fillPath(p);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		RectF bounds = new RectF(reader.readRect());
		Point start = reader.readPoint();
		Point end = reader.readPoint();
		setGeometry(bounds, start, end);
	}
}

/*
 * Adds a line to one point, and does it in one of two ways depending on whether the renderer has a
 * path open.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Point;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class LineToRecord extends ParsedRecord
{
	public LineToRecord()
	{
		super(0x36);
	}

	@SuppressWarnings("unused")
	public LineToRecord(int recordNumber)
	{
		super(recordNumber);
	}

	public LineToRecord(Point p)
	{
		this();
		this.point = p;
	}

	protected Point point;

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Outside a path, each record strokes one segment. For points (0,0) then (10,5), the first
		// record starts a path at (0,0), and the second extends it to (10,5), strokes it, and
		// starts a new path at (10,5).
		if (!renderer.isPathOpen())
		{
			if (renderer.getCurrentPath() != null)
			{
				final Path path = renderer.getCurrentPath();
				path.lineTo(point.x, point.y);
				renderer.strokePath(renderer.getCurrentPath());
			}
			final Path p = new Path();
			p.moveTo(point.x, point.y);
			renderer.setCurrentPath(p);
		}
		else
		{
			// Inside a path, a missing current path is created first; a new Path starts at the
			// origin, so that line runs from (0,0).
			if (renderer.getCurrentPath() == null)
			{
				renderer.setCurrentPath(new Path());
			}
			final Path path = renderer.getCurrentPath();
			path.lineTo(point.x, point.y);
		}
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		point = reader.readPoint();
	}
	
	@Override
	public String toString()
	{
			return super.toString() + " x: " + point.x + " y: " + point.y;
	}
}

/*
 * Holds an ellipse's bounding rect, from the stream or the constructor. When drawn, it adds the
 * inscribed oval as one path, which the target strokes and then fills.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public class EllipseRecord extends ParsedRecord
{
	public EllipseRecord()
	{
		super(0x2A);
	}

	@SuppressWarnings("unused")
	public EllipseRecord(int recordNumber)
	{
		super(recordNumber);
	}

	public EllipseRecord(Rect r)
	{
		this();
		// The rect is kept by reference, so any later change the caller makes to it shows up in
		// draw.
		bounds = r;
	}

	protected Rect bounds;

	@Override
	public final void draw(RenderTarget renderer)
	{
		// A new path is built for each draw, so nothing carries over between draws.
		final Path p = new Path();
		// The Rect is copied into a RectF for the path oval. The oval is stroked and then also
		// filled.
		p.addOval(new RectF(bounds), Path.Direction.CW);
		renderer.strokePath(p);
		renderer.fillPath(p);
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The bounds are replaced by the parsed rect, overriding any rect given to the
		// constructor.
		bounds = reader.readRect();
	}
}

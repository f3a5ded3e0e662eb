package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class StrokePathRecord extends ParsedRecord
{
	public StrokePathRecord()
	{
		super(0x40);
	}

	private Rect bounds;

	public StrokePathRecord(Rect bounds)
	{
		this();
		this.bounds = bounds;
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Strokes the path buffer before setting it to null; the bounds parsed here are not
		// used when drawing.
		renderer.strokePath(renderer.getPathBuffer(), true);
		renderer.setPathBuffer((Path) null);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		bounds = reader.readRect();
	}
}

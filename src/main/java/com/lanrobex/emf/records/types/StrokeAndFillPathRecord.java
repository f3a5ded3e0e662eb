package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class StrokeAndFillPathRecord extends ParsedRecord
{
	public StrokeAndFillPathRecord()
	{
		super(0x3F);
	}

	private Rect bounds;

	public StrokeAndFillPathRecord(Rect bounds)
	{
		this();
		this.bounds = bounds;
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Nothing is drawn when there is no path buffer. Otherwise the path is filled and
		// stroked, then setPathBuffer is called with null.
		final Path clipPath = renderer.getPathBuffer();
		if (clipPath != null)
		{
			renderer.fillPath(clipPath);
			renderer.strokePath(clipPath);
			renderer.setPathBuffer((Path) null);
		}
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The bounds are read only to consume them; draw does not use them.
		bounds = reader.readRect();
	}
}

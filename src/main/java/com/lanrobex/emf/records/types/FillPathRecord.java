/*
 * Fills the accumulated path buffer with the renderer's current fill type and then discards it, so
 * a later fill or stroke record finds no buffered path.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class FillPathRecord extends ParsedRecord
{
	public FillPathRecord()
	{
		super(0x3E);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Fills the path buffer, not the current path; with no path buffer nothing happens.
		final Path p = renderer.getPathBuffer();
		if (p != null)
		{
			// The fill type is applied at fill time, so a change made after the path was begun
			// still counts.
			p.setFillType(renderer.getFillType());
			renderer.fillPath(p, true);
			renderer.setPathBuffer((Path) null);
		}
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The bounds are read only to move past them.
		reader.readRect();
	}
}

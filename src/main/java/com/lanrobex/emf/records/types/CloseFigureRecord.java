package com.lanrobex.emf.records.types;

import android.graphics.Path;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

public final class CloseFigureRecord extends ParsedRecord
{
	public CloseFigureRecord()
	{
		super(0x3D);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Does nothing unless both a path buffer and a current path exist. Otherwise the figure is
		// closed, appended to the path buffer, and the current path is cleared.
		if (renderer.getPathBuffer() == null)
		{
			return;
		}

		if (renderer.getCurrentPath() == null)
			return;

		else
		{
			final Path p = renderer.getCurrentPath();
			p.close();
			renderer.getPathBuffer().addPath(p);
		}
		renderer.setCurrentPath((Path) null);
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
	{
	}
}

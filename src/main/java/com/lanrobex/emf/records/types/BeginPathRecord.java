package com.lanrobex.emf.records.types;

import android.graphics.Matrix;
import android.graphics.Path;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

public final class BeginPathRecord extends ParsedRecord
{
	public BeginPathRecord()
	{
		super(0x3B);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		// Flushes any pending fill with an empty path carrying the current fill type before path
		// mode starts with an identity matrix and a fresh path.
		final Path tmp = new Path();
		tmp.setFillType(renderer.getFillType());
		renderer.setPathBuffer(tmp);

		renderer.setMatrix(new Matrix());
		renderer.setPathOpen(true);
		renderer.setCurrentPath(new Path());
		renderer.resetClip();
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize)
	{
		// no need to touch the stream since by definition there should not be
		// any data
	}
}

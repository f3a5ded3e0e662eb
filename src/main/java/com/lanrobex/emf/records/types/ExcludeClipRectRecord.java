/*
 * Reads one rect from an exclude-clip record and, when drawn, calls the target's resetClip; the
 * rect is not stored.
 */
package com.lanrobex.emf.records.types;

import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class ExcludeClipRectRecord extends ParsedRecord
{
	public ExcludeClipRectRecord()
	{
		super(0x1D);
	}

	@Override
	public final void draw(RenderTarget renderer)
	{
		renderer.resetClip();
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// Consumes a rect even though draw only calls resetClip.
		reader.readRect();
	}
}

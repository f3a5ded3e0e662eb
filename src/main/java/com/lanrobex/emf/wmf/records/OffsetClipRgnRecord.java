/*
 * Reads an offset, y before x, and draws by building the shared OffsetClipRgnRecord with it and
 * delegating, so both formats move the clip the same way.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Point;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_OFFSETCLIPRGN: moves the clip.
 */
public final class OffsetClipRgnRecord extends ParsedRecord
{
	private Point offset;

	public OffsetClipRgnRecord()
	{
		super(0x0220);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		final int y = reader.readShort();
		offset = new Point(reader.readShort(), y);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// Builds the delegate on every draw call rather than at parse time.
		new com.lanrobex.emf.records.types.OffsetClipRgnRecord(offset).draw(target);
	}
}

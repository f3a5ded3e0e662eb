/*
 * Treats every clip-region selection as a reset of the target's clip, because no region objects
 * are kept to look up.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;

import java.io.IOException;

/**
 * META_SELECTCLIPREGION: regions are not kept, so the clip is reset, as the EMF region clip is.
 */
public final class SelectClipRegionRecord extends ParsedRecord
{
	public SelectClipRegionRecord()
	{
		super(0x012C);
	}

	/**
	 * The slot number is read only to move past it; no region is looked up.
	 */
	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// the region's slot
		reader.readWord();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// Whatever slot was named, the clip goes back to none.
		target.resetClip();
	}
}

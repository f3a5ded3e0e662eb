/*
 * Parses a clip-region record: the region size, a combine mode that ClipRecord's opFromCode turns
 * into a Region.Op, and the region's rects when they are present. When drawn, it resets the
 * target's clip if a region with bounds was read. toString lists the bounds and each rect.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import com.lanrobex.emf.data.objects.RegionData;
import com.lanrobex.emf.records.drawing.common.ClipRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;

import java.io.IOException;

public final class ExtSelectClipRgnRecord extends ClipRecord
{
	public ExtSelectClipRgnRecord()
	{
		// UNION is the mode until parseRecord replaces it with the mode read from the stream.
		super(0x4b, Region.Op.UNION);
	}

	private RegionData region;

	/**
	 * Builds a path from the region rects and bounds but never passes it to the renderer; the only
	 * visible effect is the reset.
	 */
	@Override
	public final void draw(RenderTarget renderer)
	{
		if (region != null && region.getBounds() != null)
		{
			final Path p = new Path();
			// WINDING fill with all rects wound clockwise makes overlapping rects count as covered
			// once.
			p.setFillType(Path.FillType.WINDING);
			for (final Rect rect : region.getRects())
			{
				if (rect != null)
					p.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
			}
			p.addRect(region.getBounds().left, region.getBounds().top, region.getBounds().right, region.getBounds().bottom, Path.Direction.CW);

			renderer.resetClip();
		}
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// Read first because it decides, two lines below, whether region data follows.
		final int regionSize = reader.readUnsignedInt();
		// Reading the mode before the region keeps the stream order: size, mode, then region data.
		this.mode = opFromCode(reader.readUnsignedInt());
		// A region size of 8 or less is treated as empty and leaves region null, so draw does
		// nothing.
		this.region = regionSize <= 8 ? null : new RegionData(reader);
	}

	@Override
	public final String toString()
	{
		// Without a region only the base text is returned, so region is non-null from here on.
		if (region == null)
		{
			return super.toString();
		}
		StringBuilder sb = new StringBuilder(super.toString());
		if (region != null && region.getBounds() != null)
		{
			sb.append(" bounds: ");
			sb.append(region.getBounds().toShortString());
			sb.append(" rects: ");
		}
		// A null rect in the list makes toShortString throw here, though draw skips null rects.
		if (region.getRects() != null)
			for (final Rect rect : region.getRects())
			{
				sb.append(" r: ");
				sb.append(rect.toShortString());
				sb.append(";");
			}

		// super.toString() already starts sb, so the prefix appears twice in the result.
		return super.toString() + sb.toString();

	}
}

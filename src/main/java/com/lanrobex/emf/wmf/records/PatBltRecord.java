/*
 * Reads a raster op and destination rect, then draws by calling RasterOpRenderer with a null
 * source bitmap and a zero source rect, so only the brush and the destination pixels feed the
 * operation.
 */
package com.lanrobex.emf.wmf.records;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.types.RasterOpCode;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.metafile.raster.RasterOpRenderer;

import java.io.IOException;

/**
 * META_PATBLT: paints a rect with the brush by a raster operation.
 */
public final class PatBltRecord extends ParsedRecord
{
	private RasterOpCode rop;

	private int x, y, width, height;

	public PatBltRecord()
	{
		super(0x061D);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		rop = RasterOpCode.fromCode(reader.readInt());
		// Fields come height first and x last, the reverse of the order draw passes them in.
		height = reader.readShort();
		width = reader.readShort();
		y = reader.readShort();
		x = reader.readShort();
	}

	@Override
	public final void draw(RenderTarget target)
	{
		RasterOpRenderer.render(null, target.getBitmap(), target.getCanvas(), target.getBrushPaint(), 0, 0, 0, 0, x, y, width, height, rop);
	}
}

/*
 * Parses a stretched bitmap record, decodes its pixel bytes into a Bitmap during parsing, and in
 * draw maps a source rectangle onto a destination rectangle through RasterOpRenderer with the
 * parsed raster operation. bitmapX is read where the source height sits in the stream and is
 * printed as heightSrc; bitmapY is likewise printed as the destination height.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Bitmap;

import com.lanrobex.metafile.raster.BitmapDataReader;
import com.lanrobex.metafile.raster.RasterOpRenderer;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.types.ColorUsage;
import com.lanrobex.emf.data.types.RasterOpCode;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.image.codec.BitmapDecoder;

import java.io.IOException;

public class StretchDibitsRecord extends ParsedRecord
{
	public StretchDibitsRecord()
	{
		super(0x51);
	}

	protected RasterOpCode rop3;
	protected int x, y, xSrc, ySrc, widthSrc, bitmapX, width, bitmapY;
	protected Bitmap bitmap;
	protected ColorUsage usage;

	@Override
	public final void draw(RenderTarget renderer)
	{
		if (bitmap == null)
		{
			String msg = ("image is null!!! for stretchDIBits: \n" + this.toString());
		}
		else
		{
			// Arguments pair as source (xSrc, ySrc, widthSrc, bitmapX) and destination (x, y,
			// width, bitmapY). The two sizes can differ; for example, a 10 by 10 source with a 20
			// by 30 destination is stretched twice as wide and three times as tall.
			new RasterOpRenderer().render(bitmap, renderer.getBitmap(), renderer.getCanvas(), renderer.getBrushPaint(), xSrc, ySrc, widthSrc, bitmapX, x, y,
					width, bitmapY, rop3);
			// After one render the bitmap is recycled, so it holds no usable pixels afterwards.
			bitmap.recycle();
		}
	}

	@Override
	public void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		reader.readRect();
		x = reader.readInt();
		y = reader.readInt();
		xSrc = reader.readInt();
		ySrc = reader.readInt();
		widthSrc = reader.readInt();
		bitmapX = reader.readInt();
		// heightSrc
		int bitmapInfoOffset = reader.readUnsignedInt();
		int bitmapInfoLen = reader.readUnsignedInt();
		int bitmapOffset = reader.readUnsignedInt();
		int bitmapLength = reader.readUnsignedInt();
		usage = ColorUsage.fromCode(reader.readUnsignedInt());
		rop3 = RasterOpCode.fromCode(reader.readUnsignedInt());

		// Destination width and height come after the offsets, usage and raster operation fields
		// in the stream.
		width = reader.readInt();
		bitmapY = reader.readInt();

		final int offset = 80;
		final byte[] imageBytes = BitmapDataReader.readPixelBytes(reader, bitmapInfoOffset, bitmapInfoLen, bitmapOffset, bitmapLength, offset);

		bitmap = BitmapDecoder.decode(imageBytes);
	}

	@Override
	public String toString()
	{
		return super.toString() + String.format("\n x: %1$d, y: %2$d, width: %3$d, height: %4$d, \n xSrc: %5$d, ySrc: %6$d, widthSrc: %7$d, heightSrc: %8$d, rop3: %9$S, usage: %10$s", x, y, width, bitmapY, xSrc, ySrc, widthSrc, bitmapX, rop3.name(), usage.name());
	}
}

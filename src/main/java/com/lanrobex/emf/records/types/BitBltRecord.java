/*
 * Parses a bit-block transfer record and draws it by passing the decoded source bitmap, together
 * with the target's bitmap, canvas and brush paint, to RasterOpRenderer with the parsed raster
 * operation. parseRecord must run before draw, because draw only uses the fields that parsing
 * fills. The pixel bytes are decoded into a Bitmap once during parsing, and that bitmap is
 * recycled at the end of draw.
 */
package com.lanrobex.emf.records.types;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.lanrobex.metafile.raster.BitmapDataReader;
import com.lanrobex.metafile.raster.RasterOpRenderer;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.data.types.RasterOpCode;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.image.codec.BitmapDecoder;

import java.io.IOException;

public final class BitBltRecord extends ParsedRecord
{
	public BitBltRecord()
	{
		super(0x4C);
	}

	private Matrix matrix;
	private RasterOpCode rop;
	private Bitmap bitmap;
	private int x, y, xSrc, ySrc, width, height, cbBmi, cbBits;
	protected int bkColor, usage;

	@Override
	public final void draw(RenderTarget renderer)
	{
		try
		{
			// Source and destination get the same width and height, so the block is copied at its
			// own size with no stretching.
			new RasterOpRenderer().render(bitmap, renderer.getBitmap(), renderer.getCanvas(), renderer.getBrushPaint(), xSrc, ySrc, width, height, x, y, width, height, rop);
		}
		catch (Exception e)
		{
			// a failed blit is skipped
		}
		finally
		{
			// Recycling runs whether or not the render threw, so after draw this record's bitmap
			// no longer holds usable pixels.
			if (bitmap != null)
				bitmap.recycle();
		}
	}

	@Override
	public final void parseRecord(DataReader reader, int recordSize) throws IOException
	{
		// The bounds rectangle is read only to move past it in the stream, and its value is not
		// kept.
		reader.readRect();
		x = reader.readInt();
		y = reader.readInt();
		width = reader.readInt();
		height = reader.readInt();
		rop = RasterOpCode.fromCode(reader.readUnsignedInt());
		xSrc = reader.readInt();
		ySrc = reader.readInt();

		matrix = reader.readMatrix();
		bkColor = reader.readColor();
		usage = reader.readUnsignedInt();

		int bitmapInfoOffset = reader.readUnsignedInt();
		cbBmi = reader.readUnsignedInt();
		int bitmapOffset = reader.readUnsignedInt();
		cbBits = reader.readUnsignedInt();

		final int offset = 100;
		final byte[] imageBytes = BitmapDataReader.readPixelBytes(reader, bitmapInfoOffset, cbBmi, bitmapOffset, cbBits, offset);

		bitmap = BitmapDecoder.decode(imageBytes);
		if(bitmap == null && rop != RasterOpCode.PATINVERT && rop != RasterOpCode.PATCOPY && rop != RasterOpCode.D)
		{
			String msg = ("IMAGE IS NULL! rop3: " + rop.name());
		}
	}

	@Override
	public final String toString()
	{
		return super.toString()
				+ String.format("\nbitmap len: %1$d, x: %2$d, y: %3$d, width: %4$d, height: %5$d, xSrc: %6$d, ySrc: %7$d, rop: %8$s, matrix: %9$s",
						cbBmi + cbBits, x, y, width, height, xSrc, ySrc, rop, matrix.toShortString());
	}
}

/*
 * Parses the WMF bit-block transfer, decoding any embedded BITMAP16 into an ARGB Bitmap, and draws
 * by handing bitmap, target bitmap, canvas and brush to RasterOpRenderer with the decoded raster
 * op.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.types.RasterOpCode;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.metafile.raster.RasterOpRenderer;

import java.io.IOException;

/**
 * META_BITBLT: a device-dependent bitmap (1, 24 or 32 bits a pixel) copied into a rect by a raster
 * operation; without a bitmap only the brush and the destination take part.
 */
public final class BitBltRecord extends ParsedRecord
{
	private RasterOpCode rop;

	/**
	 * One width and height serve both source and destination, as draw passes them twice.
	 */
	private int xSrc, ySrc, x, y, width, height;

	private Bitmap bitmap;

	public BitBltRecord()
	{
		super(0x0922);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		rop = RasterOpCode.fromCode(reader.readInt());
		ySrc = reader.readShort();
		xSrc = reader.readShort();
		// a record without a bitmap has a reserved word here
		final boolean withBitmap = size > 18;
		if (!withBitmap)
			reader.readShort();
		height = reader.readShort();
		width = reader.readShort();
		y = reader.readShort();
		x = reader.readShort();
		if (withBitmap)
			bitmap = readBitmap(reader);
	}

	// a BITMAP16: top-down rows of widthBytes bytes
	private static Bitmap readBitmap(DataReader reader) throws IOException
	{
		reader.readShort();
		final int w = reader.readShort();
		final int h = reader.readShort();
		final int widthBytes = reader.readShort();
		reader.readByte();
		final int bitsPixel = reader.readUnsignedByte();
		// Other depths or a non-positive size yield null without reading the pixel bytes.
		if (w <= 0 || h <= 0 || (bitsPixel != 1 && bitsPixel != 24 && bitsPixel != 32))
			return null;
		final byte[] bits = reader.readBytes(widthBytes * h);
		final int[] pixels = new int[w * h];
		for (int row = 0; row < h; row++)
		{
			for (int col = 0; col < w; col++)
			{
				final int at = row * widthBytes;
				if (bitsPixel == 1)
				{
					// One bit a pixel, most significant first: col 10 tests byte at+1 with mask
					// 0x20, set bits giving white and clear ones black.
					pixels[row * w + col] = (bits[at + col / 8] & (0x80 >> (col % 8))) != 0 ? Color.WHITE : Color.BLACK;
				}
				else
				{
					// Bytes are in blue, green, red order; at 24 bits col 2 starts at at+6, at 32
					// bits at at+8, whose fourth byte is ignored.
					final int p = at + col * bitsPixel / 8;
					pixels[row * w + col] = Color.rgb(bits[p + 2] & 0xFF, bits[p + 1] & 0xFF, bits[p] & 0xFF);
				}
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	@Override
	public final void draw(RenderTarget target)
	{
		RasterOpRenderer.render(bitmap, target.getBitmap(), target.getCanvas(), target.getBrushPaint(), xSrc, ySrc, width, height, x, y, width, height, rop);
	}
}

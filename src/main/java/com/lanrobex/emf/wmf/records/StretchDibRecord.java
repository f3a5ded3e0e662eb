/*
 * Parses a stretched-bitmap record into a raster operation, a source rect, a destination rect and
 * a decoded Bitmap, and on drawing hands them all to RasterOpRenderer together with the target's
 * bitmap, canvas and brush paint.
 */
package com.lanrobex.emf.wmf.records;

import android.graphics.Bitmap;

import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.data.types.RasterOpCode;
import com.lanrobex.emf.records.ParsedRecord;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.image.codec.BitmapDecoder;
import com.lanrobex.metafile.raster.RasterOpRenderer;

import java.io.IOException;

/**
 * META_STRETCHDIB: a device-independent bitmap stretched into a rect by a raster operation.
 */
public final class StretchDibRecord extends ParsedRecord
{
	private RasterOpCode rop;

	/**
	 * Source rect (xSrc, ySrc, widthSrc, heightSrc) and destination rect (x, y, width, height),
	 * all signed 16-bit values from the record.
	 */
	private int xSrc, ySrc, widthSrc, heightSrc, x, y, width, height;

	private Bitmap bitmap;

	public StretchDibRecord()
	{
		super(0x0F43);
	}

	@Override
	public final void parseRecord(DataReader reader, int size) throws IOException
	{
		// The operation is a 32-bit code turned into a RasterOpCode.
		rop = RasterOpCode.fromCode(reader.readInt());
		// colour usage
		reader.readWord();
		// The eight coordinates come in reverse order, source height first and destination x last.
		heightSrc = reader.readShort();
		widthSrc = reader.readShort();
		ySrc = reader.readShort();
		xSrc = reader.readShort();
		height = reader.readShort();
		width = reader.readShort();
		y = reader.readShort();
		x = reader.readShort();
		// The fixed part read so far is 22 bytes (a 4-byte operation, a 2-byte colour usage word
		// and eight 2-byte values), so the rest of size is the bitmap; e.g. size 1046 leaves 1024
		// bytes for BitmapDecoder.
		bitmap = BitmapDecoder.decode(reader.readBytes(size - 22));
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// The renderer gets the target's bitmap and canvas as the destination, its brush paint,
		// both rects and the operation.
		RasterOpRenderer.render(bitmap, target.getBitmap(), target.getCanvas(), target.getBrushPaint(), xSrc, ySrc, widthSrc, heightSrc, x, y, width, height, rop);
	}
}

/*
 * Graphics object for a bitmap pattern brush. read() takes the object index, a colour-usage word
 * and four offset and length words, then decodes the bitmap from those positions. draw() hands the
 * bitmap to the render target when one exists.
 */
package com.lanrobex.emf.data.objects;

import android.graphics.Bitmap;

import com.lanrobex.emf.base.GdiObject;
import com.lanrobex.emf.base.RenderTarget;
import com.lanrobex.emf.stream.DataReader;
import com.lanrobex.image.codec.BitmapDecoder;
import com.lanrobex.metafile.raster.BitmapDataReader;

import java.io.IOException;

/**
 * A brush that fills with a bitmap pattern (CREATEDIBPATTERNBRUSHPT); selecting it sets the
 * pattern bitmap.
 */
public final class DibPatternBrush implements GdiObject
{
	private int index;

	private Bitmap bitmap;

	/**
	 * An instance built this way stays at index 0 with no bitmap until read() is called.
	 */
	public DibPatternBrush()
	{
	}

	public DibPatternBrush(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public final void read(DataReader reader) throws IOException
	{
		// The index is the slot that later records use to refer to this object.
		index = reader.readUnsignedInt();
		// colour usage
		reader.readUnsignedInt();
		// The colour-usage word is read but not kept; the two pairs that follow locate the bitmap
		// header and the pixel data within the record.
		final int bitmapInfoOffset = reader.readUnsignedInt();
		final int bitmapInfoLen = reader.readUnsignedInt();
		final int bitmapOffset = reader.readUnsignedInt();
		final int bitmapLength = reader.readUnsignedInt();
		// 32 bytes of the record are read before the bitmap
		bitmap = BitmapDecoder.decode(BitmapDataReader.readPixelBytes(reader, bitmapInfoOffset, bitmapInfoLen, bitmapOffset, bitmapLength, 32));
	}

	public final int getIndex()
	{
		return index;
	}

	@Override
	public final void draw(RenderTarget target)
	{
		// If the decode gave no bitmap, the target is left untouched.
		if (bitmap != null)
			target.setBitmapData(bitmap);
	}

	@Override
	public String toString()
	{
		return "index " + index + (bitmap == null ? " no bitmap" : " " + bitmap.getWidth() + "x" + bitmap.getHeight());
	}
}

/*
 * Reports vertical dpi, a Bitmap.Config and whether work was cancelled.
 */
package com.lanrobex.emf.stream;

import android.graphics.Bitmap;

public interface ImageInfo
{
	public float getYdpi();
	public Bitmap.Config getBitmapConfig();
	public boolean isCancelled();
}

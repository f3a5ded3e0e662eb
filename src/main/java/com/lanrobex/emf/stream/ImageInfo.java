package com.lanrobex.emf.stream;

import android.graphics.Bitmap;

public interface ImageInfo
{
	public float getScale();
	public Bitmap.Config getConfig();
	public boolean hasAlpha();
}

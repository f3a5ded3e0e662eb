/*
 * Supplies rendering settings from an Android Application: vertical density from its display
 * metrics, a fixed ARGB_4444 bitmap format, and no cancellation, so MetafileDecoder reads every
 * record.
 */
package com.lanrobex.metafile;

import android.app.Application;
import android.graphics.Bitmap;

import com.lanrobex.emf.stream.ImageInfo;

public class MetafileResources implements ImageInfo {
	private Application application;

	@Override
	public final float getYdpi() {
		return application.getResources().getDisplayMetrics().ydpi;
	}

	@Override
	public final Bitmap.Config getBitmapConfig() {
		return Bitmap.Config.ARGB_4444;
	}

	@Override
	public boolean isCancelled() {
		return false;
	}

	public MetafileResources(Application application) {
		this.application = application;
	}
}

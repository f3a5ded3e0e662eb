/*
 * Holds one process-wide Volley queue and an ImageLoader whose cache is an LruCache sized in
 * kilobytes; getImageLoader returns null until init has run.
 */
package cn.teltaren.ssp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The app's Volley request queue and image loader (for NetworkImageView), with a memory cache of
 * an eighth of the heap. {@link #init} runs once, from the application.
 */
public class RequestManager {

	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;

	public static void init(Context context) {
		// Using the application context keeps the queue from holding on to any activity.
		requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		// Both the limit and sizeOf count kilobytes, e.g. a 256 MB heap gives 32768 KB of cache.
		final int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxKb) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// A 100x100 ARGB_8888 bitmap counts as 39 KB, from 40000 bytes / 1024 rounded
					// down.
					return bitmap.getByteCount() / 1024;
				}
			};

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}
}

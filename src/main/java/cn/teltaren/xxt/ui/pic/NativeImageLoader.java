/*
 * A single shared loader answers from its memory cache, or on a miss queues a decode on one
 * background thread, caches the result and posts it to the callback on the main thread. With one
 * thread, decodes run one at a time in request order. A miss returns null, and the same path is
 * queued again if asked for before its decode ends.
 */
package cn.teltaren.xxt.ui.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from local files, decoded no larger than the size asked for, on a background
 * thread, and keeps them in a memory cache. A picture already in the cache is returned at once;
 * otherwise null is returned and the callback gets the picture on the main thread.
 */
public class NativeImageLoader {

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}

	private static final NativeImageLoader instance = new NativeImageLoader();

	private final LruCache<String, Bitmap> memoryCache;
	private final ExecutorService threadPool = Executors.newFixedThreadPool(1);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		// The cache budget is an eighth of the heap limit, in kilobytes; a 64 MB limit gives 8192
		// KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Entries are weighed in kilobytes to match the budget's unit.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return instance;
	}

	public Bitmap loadNativeImage(final String path, final Point size, final NativeImageCallBack callBack) {
		Bitmap bitmap = memoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		// A null size leaves width and height at 0, which makes decode skip down-sampling.
		final int width = size == null ? 0 : size.x;
		final int height = size == null ? 0 : size.y;
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap decoded = decode(path, width, height);
				// A failed decode is not cached, but the callback still runs, with null.
				if (decoded != null) {
					memoryCache.put(path, decoded);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onImageLoader(decoded, path);
					}
				});
			}
		});
		return null;
	}

	/** Decodes the file, halving its size while both sides stay at least as large as asked. */
	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 2000x1500 file asked for at 400x300 goes to sample 2 (1000x750), then 4
		// (500x375), and stops because 250 is less than 400.
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
				&& options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

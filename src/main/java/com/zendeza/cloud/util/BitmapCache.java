package com.zendeza.cloud.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmaps by key, in memory (up to a size in bytes) and as PNG files named key.jpg (the name its
 * callers read) in a folder. A bitmap only on disk is read back in the background and the
 * listener is told when it is cached.
 */
public class BitmapCache {

    public interface Listener {
        void onCached(String name);
    }

    private final LruCache<String, Bitmap> memory;

    public BitmapCache(int maxBytes) {
        memory = new LruCache<String, Bitmap>(Math.max(1, maxBytes)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** The bitmap of the key, from memory; from disk at once when no listener is given. */
    public Bitmap get(final String key, final File dir, final Listener listener) {
        Bitmap b = memory.get(key);
        if (b != null) {
            return b;
        }
        final File file = new File(dir, key + ".jpg");
        if (!file.exists()) {
            return null;
        }
        if (listener == null) {
            b = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (b != null) {
                memory.put(key, b);
            }
            return b;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    memory.put(key, bitmap);
                    listener.onCached(key);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return null;
    }

    public Bitmap getBitmap(String key, File dir, Listener listener) {
        return get(key, dir, listener);
    }

    /** Keeps the bitmap in memory and writes it to the folder. */
    public void put(String key, Bitmap bitmap, File dir) {
        if (bitmap == null) {
            return;
        }
        memory.put(key, bitmap);
        saveToDisk(key, bitmap, dir);
    }

    public void putBitmap(String key, Bitmap bitmap, File dir) {
        put(key, bitmap, dir);
    }

    public void saveToDisk(String key, Bitmap bitmap, File dir) {
        if (bitmap == null || dir == null) {
            return;
        }
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, key + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFromDisk(String key, Bitmap bitmap, File dir) {
        memory.remove(key);
        new File(dir, key + ".jpg").delete();
    }
}

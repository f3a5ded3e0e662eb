/*
 * Shrinks pictures for upload in two steps. decode reads only the bounds, picks a power-of-two
 * sample size and decodes at that size. write then encodes to JPEG, lowering the quality until the
 * data fits MAX_KB, and saves the bytes to a file named after the current time.
 */
package cn.teltaren.ssp.xxtUitl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.teltaren.ssp.xxtUitl.file.FileManager;

/** Pictures made smaller before they are sent. */
public class BitmapUtils {

	/**
	 * Size limit in KB for the encoded JPEG, checked with integer division.
	 */
	private static final int MAX_KB = 200;

	/** The picture at most 480x800 (power-of-two scaling). */
	public static Bitmap getimage(String path) {
		return decode(path, 480, 800);
	}

	/** The picture at most 960x1280, for pictures sent as "original". */
	public static Bitmap getimage1(String path) {
		return decode(path, 960, 1280);
	}

	private static Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// A 3000x4000 image against 480x800 steps through 1, 2, 4 and 8, giving 375x500. If the
		// file cannot be decoded, outWidth is -1, the loop stops at 1 and the second decode
		// returns null.
		while (o.outWidth / sample > w || o.outHeight / sample > h) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** Writes the bitmap as a JPEG of at most about 200 KB to a temporary file; null on failure. */
	public static File saveMyBitmap(Bitmap bitmap) {
		File dir = new File(System.getProperty("java.io.tmpdir"), "xxt_upload");
		dir.mkdirs();
		return write(bitmap, new File(dir, System.currentTimeMillis() + ".jpg"));
	}

	/** The picture made smaller into the temp folder; null on failure. */
	public static File compressedImage(Context context, String path) {
		return write(getimage(path), new File(FileManager.getTempPath(context), System.currentTimeMillis() + ".jpg"));
	}

	public static File compressedImage(Context context, File file) {
		return compressedImage(context, file.getPath());
	}

	private static File write(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bo);
		// Quality goes 90, 80, … down to 20; if 20 is still over the limit, that result is written
		// anyway.
		while (bo.size() / 1024 > MAX_KB && quality > 20) {
			bo.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bo);
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bo.writeTo(out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			return null;
		}
	}
}

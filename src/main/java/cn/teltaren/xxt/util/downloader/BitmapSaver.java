/*
 * Decodes the stream as an image and writes it to the path as a lossless PNG, reporting whether
 * that worked.
 */
package cn.teltaren.xxt.util.downloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Saves a downloaded picture as a PNG file; a stream that is no picture is not saved.
 */
public class BitmapSaver implements ISaver {

	@Override
	public boolean save(InputStream inputStream, String path) {
		FileOutputStream fos = null;
		try {
			// Decoding first means a stream that is not an image creates no file.
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			if (bitmap == null) {
				return false;
			}
			fos = new FileOutputStream(new File(path));
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// The input stream is closed here on every path, so callers cannot reuse it.
				inputStream.close();
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

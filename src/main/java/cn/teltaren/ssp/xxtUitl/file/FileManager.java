/*
 * Resolves named subfolders of one storage root. Every getter calls dir, which prefers the app's
 * external directory when storage is mounted and otherwise uses internal files. dir then creates
 * the folder and returns its absolute path.
 */
package cn.teltaren.ssp.xxtUitl.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: on the external storage when it is mounted, else in the app's own files.
 * Each folder is created when asked for; the paths have no trailing separator.
 */
public class FileManager {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static String dir(Context context, String name) {
		// getExternalFilesDir can return null even when storage is mounted, so the internal
		// fallback covers both cases.
		File root = hasSDCard() ? context.getExternalFilesDir(null) : null;
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, name);
		// mkdirs runs on every request; a folder that already exists is left as it is.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getAudioCachePath(Context context) {
		return dir(context, "audio");
	}

	public static String getImageCachePath(Context context) {
		return dir(context, "image");
	}

	public static String getImageLoaderCachePath(Context context) {
		return dir(context, "imageloader");
	}

	public static String getFileCachePath(Context context) {
		return dir(context, "file");
	}

	public static String getFileCrashPath(Context context) {
		return dir(context, "crash");
	}

	public static String getTempPath(Context context) {
		return dir(context, "temp");
	}

	/** The folder for local copies; ends with a separator, as callers append a file name to it. */
	public static String getLocalCachePath(Context context) {
		return dir(context, "local") + File.separator;
	}
}

/*
 * Makes the File for dirName under FileManager's image cache path, and creates it and any missing
 * parents when built.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;

import cn.teltaren.ssp.xxtUitl.file.FileManager;

import java.io.File;

/** A folder of the app's picture cache, named dirName, made when asked for. */
public class FileCache {

	private final File dir;

	public FileCache(Context context, String dirName) {
		dir = new File(FileManager.getImageCachePath(context), dirName);
		dir.mkdirs();
	}
}

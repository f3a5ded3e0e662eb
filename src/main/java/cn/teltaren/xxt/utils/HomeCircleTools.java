/*
 * Asks Environment whether external storage is mounted read-write; a read-only mount does not
 * count.
 */
package cn.teltaren.xxt.utils;

import android.os.Environment;

/** Helpers of the home-school circle screens. */
public class HomeCircleTools {

	/** Whether the external storage (where the camera's pictures go) is there to write to. */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}

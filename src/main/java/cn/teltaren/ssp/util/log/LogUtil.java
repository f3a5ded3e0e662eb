package cn.teltaren.ssp.util.log;

import android.util.Log;

/**
 * Log output of the app; set {@link #debug} to true to log (QtsppApplication sets it for debug
 * builds). Errors are logged always.
 */
public class LogUtil {
	public static boolean debug;

	public static void showLog(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void showErrorLog(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

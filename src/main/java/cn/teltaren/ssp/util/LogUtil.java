package cn.teltaren.ssp.util;

import android.util.Log;

public class LogUtil {
	/**
	 * Defaults to false.
	 */
	public static boolean debug;
	public static void showLog(String tag, String msg){
		if(debug){
			Log.i(tag, msg);
		}
	}
	public static void showLogError(String tag, String msg){
		if(debug){
			Log.e(tag, msg);
		}
	}
	public static void showLog(String tag, String msg, String tag2){
		if(debug){
			Log.i(tag, msg);
		}
	}
}

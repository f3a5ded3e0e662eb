/*
 * Answers, with a single static check, whether the device has an active network connection right
 * now.
 */
package cn.torsalio.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the IM service needs it.
 */
public class IMNetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that is only connecting counts as unavailable here, unlike
		// CommonUtil.isNetworkAvailable. A missing ConnectivityManager also gives false.
		return info != null && info.isConnected();
	}
}

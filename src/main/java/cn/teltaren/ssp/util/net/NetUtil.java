package cn.teltaren.ssp.util.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/** The state of the network. */
public class NetUtil {

	private static NetworkInfo active(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected();
	}

	public static boolean detectNetStatus(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isWifiDataEnable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileDataEnable(Context context) {
		NetworkInfo info = active(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetworkType(Context context) {
		if (isWifiDataEnable(context)) {
			return "wifi";
		}
		return isMobileDataEnable(context) ? "mobile" : "none";
	}

	/** Opens the system's network settings. */
	public static void setNetwork(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException ignored) {
			// no settings screen on this device
		}
	}
}

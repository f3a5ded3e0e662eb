/*
 * Static helpers that read device facts from Android: the app's version name, the OS release, the
 * active network type, ANDROID_ID and the model. Where a value cannot be read, the helpers fall
 * back to a fixed string instead of throwing.
 */
package cn.torsalio.im.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts sent as clientInfo with every IM API request.
 */
public class IMDeviceUtils {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string instead of throwing when the package manager does not know
			// this app's own package.
			return "";
		}
	}

	public static String getOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	/** "wifi", "mobile" and so on, or "none" without a connection. */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If the system returns no ConnectivityManager, this is treated the same as having no
		// active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) return "none";
		// Lowercases the system's type name, so "WIFI" becomes "wifi". A connected network with no
		// type name returns "unknown".
		return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
	}

	/** The device id an app may read (the hardware ids need a privileged app since Android 10). */
	public static String getMEID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}

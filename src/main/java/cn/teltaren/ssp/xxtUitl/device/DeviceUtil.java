/*
 * Reads device facts. getIMEI finds the application through reflection, tries the telephony id,
 * falls back to the Android id, and caches a non-empty result in a static field. The other methods
 * convert dp to pixels and read the screen width.
 */
package cn.teltaren.ssp.xxtUitl.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** Facts about the device: its id (the "machine code" sent to the server), screen size, dp. */
public class DeviceUtil {

	/**
	 * Cached id; an empty value is not treated as cached, so a later call tries again.
	 */
	private static String imei;

	/** The application, found the way Android's own code finds it. */
	private static Context app() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The IMEI where the app may read it, else the device's Android id; "" when neither can be had.
	 */
	@SuppressLint({ "MissingPermission", "HardwareIds" })
	public static synchronized String getIMEI() {
		if (imei != null && imei.length() > 0) {
			return imei;
		}
		Context context = app();
		if (context == null) {
			return "";
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm == null ? null : tm.getDeviceId();
		} catch (RuntimeException e) {
			// no permission to read it
		}
		// A null or empty telephony id, as when permission is missing, falls back to the Android
		// id.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		imei = id == null ? "" : id;
		return imei;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDeviceWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}

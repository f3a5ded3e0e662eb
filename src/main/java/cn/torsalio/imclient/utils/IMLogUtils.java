/*
 * Wraps android.util.Log so that output appears only while MqttService.boolDebug is true. The flag
 * is read again on every call, so changing it takes effect on the next log call. The http and
 * listview helpers log at debug level under the fixed tags "http" and "listview".
 */
package cn.torsalio.imclient.utils;

import android.util.Log;

import cn.torsalio.im.protocols.mqtt.service.MqttService;

public class IMLogUtils {

	public static boolean getDebug() {
		return MqttService.boolDebug;

	}

	public static void d(String TAG, String message) {
		if (getDebug()) {
			Log.d(TAG, message);
		}

	}

	public static void d(String TAG, String message, Throwable e) {
		if (getDebug()) {
			Log.d(TAG, message, e);
		}

	}

	public static void i(String TAG, String message) {
		if (getDebug()) {
			Log.i(TAG, message);
		}
	}

	public static void i(String TAG, String message, Throwable e) {
		if (getDebug()) {
			Log.i(TAG, message, e);
		}

	}

	public static void e(String TAG, String message) {
		if (getDebug()) {
			Log.e(TAG, message);
		}

	}

	public static void e(String TAG, String message, Throwable e) {
		if (getDebug()) {
			Log.e(TAG, message, e);
		}

	}

	public static void http(String message) {
		if (getDebug()) {
			Log.d("http",message);
		}
	}

	public static void http(String mark, String message) {
		if (getDebug()) {
			// For example, mark "login" and message "ok" log "login : ok".
			Log.d("http",mark + " : "+ message);
		}
	}

	public static String makeLogTag(@SuppressWarnings("rawtypes") Class cls) {
		// For example, IMLogUtils.class gives "Androidpn_IMLogUtils".
		return "Androidpn_" + cls.getSimpleName();
	}
	
	public static void listview(String className,String id, String message) {
		if (getDebug()) {
			// For example, ("Chat", "7", "shown") logs "Chat#7: shown".
			Log.d("listview",className+"#"+id+": "+message);
		}
	}

}

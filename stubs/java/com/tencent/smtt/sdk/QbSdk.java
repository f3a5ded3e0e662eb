/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * Starting the X5 environment: there is no X5 core to load, so the callback is told at once that the
 * core is done and that the X5 view did not load (the system web view is used).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	private static boolean sDownloadWithoutWifi;

	private QbSdk() {
	}

	/**
	 * Only stored, and nothing here reads it, while in the real SDK it lets the X5 core download
	 * without Wi-Fi.
	 */
	public static void setDownloadWithoutWifi(boolean enabled) {
		sDownloadWithoutWifi = enabled;
	}

	public static void initX5Environment(Context context, PreInitCallback callback) {
		if (callback != null) {
			callback.onCoreInitFinished();
			callback.onViewInitFinished(false);
		}
	}
}

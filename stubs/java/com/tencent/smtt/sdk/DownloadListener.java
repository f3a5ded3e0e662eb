/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * Told when a page starts a download.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}

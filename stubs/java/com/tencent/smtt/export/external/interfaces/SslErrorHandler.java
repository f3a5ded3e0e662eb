/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * Decides whether a page with a certificate error goes on loading.
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
	void proceed();

	void cancel();
}

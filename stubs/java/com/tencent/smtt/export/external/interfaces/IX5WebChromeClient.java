/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * Holds the callback of a page's full-screen custom view.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}

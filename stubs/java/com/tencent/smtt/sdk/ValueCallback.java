/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * Receives a value, e.g. the files chosen for a page.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}

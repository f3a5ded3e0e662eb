/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * The X5 core's extra calls; with no X5 core, WebView.getX5WebViewExtension() is null.
 */
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
	Object invokeMiscMethod(String method, Bundle data);
}

/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * A response a WebViewClient gives in place of the network's.
 */
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse {

	private final String mMimeType;
	private final String mEncoding;
	private final InputStream mData;

	public WebResourceResponse(String mimeType, String encoding, InputStream data) {
		mMimeType = mimeType;
		mEncoding = encoding;
		mData = data;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public String getEncoding() {
		return mEncoding;
	}

	public InputStream getData() {
		return mData;
	}
}

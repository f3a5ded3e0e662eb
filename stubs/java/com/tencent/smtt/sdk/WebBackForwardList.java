/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * The pages of a web view's history.
 */
package com.tencent.smtt.sdk;

public class WebBackForwardList {

	private final android.webkit.WebBackForwardList mList;

	WebBackForwardList(android.webkit.WebBackForwardList list) {
		mList = list;
	}

	public int getSize() {
		return mList == null ? 0 : mList.getSize();
	}

	public int getCurrentIndex() {
		return mList == null ? -1 : mList.getCurrentIndex();
	}
}

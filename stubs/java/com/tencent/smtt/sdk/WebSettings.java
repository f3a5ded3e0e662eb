/*
 * Stand-in for the Tencent X5 web view SDK (com.tencent.smtt; not served). No X5 core is loaded here:
 * the app's web views hand on to the platform android.webkit.WebView (see sdk/WebView).
 * The settings of a web view, handed on to the platform WebSettings; the settings that the platform no
 * longer has (application cache, geolocation database, plugins) are kept here only.
 */
package com.tencent.smtt.sdk;

public class WebSettings {

	public enum LayoutAlgorithm {
		NORMAL, SINGLE_COLUMN, NARROW_COLUMNS
	}

	public enum PluginState {
		ON, ON_DEMAND, OFF
	}

	private final android.webkit.WebSettings mSettings;
	private boolean mAppCacheEnabled;
	private String mGeolocationDatabasePath;
	private PluginState mPluginState = PluginState.OFF;

	WebSettings(android.webkit.WebSettings settings) {
		mSettings = settings;
	}

	public void setAllowFileAccess(boolean allow) {
		mSettings.setAllowFileAccess(allow);
	}

	public void setAppCacheEnabled(boolean enabled) {
		mAppCacheEnabled = enabled;
	}

	public void setBlockNetworkImage(boolean block) {
		mSettings.setBlockNetworkImage(block);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		mSettings.setBuiltInZoomControls(enabled);
	}

	public void setDomStorageEnabled(boolean enabled) {
		mSettings.setDomStorageEnabled(enabled);
	}

	public void setGeolocationDatabasePath(String path) {
		mGeolocationDatabasePath = path;
	}

	public void setGeolocationEnabled(boolean enabled) {
		mSettings.setGeolocationEnabled(enabled);
	}

	public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
		mSettings.setJavaScriptCanOpenWindowsAutomatically(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		mSettings.setJavaScriptEnabled(enabled);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setLoadWithOverviewMode(boolean overview) {
		mSettings.setLoadWithOverviewMode(overview);
	}

	public void setPluginState(PluginState state) {
		mPluginState = state;
	}

	public void setSupportMultipleWindows(boolean support) {
		mSettings.setSupportMultipleWindows(support);
	}

	public void setSupportZoom(boolean support) {
		mSettings.setSupportZoom(support);
	}

	public void setUseWideViewPort(boolean use) {
		mSettings.setUseWideViewPort(use);
	}

	public void setUserAgentString(String ua) {
		mSettings.setUserAgentString(ua);
	}

	public String getUserAgentString() {
		return mSettings.getUserAgentString();
	}
}

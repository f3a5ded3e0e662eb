/*
 * Stand-in for the AMap (Gaode) location SDK 1.x (com.amap.api.location; not served, and later
 * versions dropped this API). A location service is a device service that is not rebuilt here: it
 * keeps the listeners it is given and reports no fix.
 */
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();
	/**
	 * Kept but never read here; the SDK uses it to add GPS fixes.
	 */
	private boolean mGpsEnable = true;

	private LocationManagerProxy(Context context) {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	public void destroy() {
		mListeners.clear();
	}
}

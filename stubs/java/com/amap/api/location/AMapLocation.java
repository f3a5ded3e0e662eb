/*
 * Stand-in for the AMap location SDK 1.x (see LocationManagerProxy): a fix with its error state.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final AMapLocException mException;

	public AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		mException = exception;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}

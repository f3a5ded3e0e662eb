/*
 * Stand-in for the AMap location SDK 1.x (see LocationManagerProxy): receives AMap fixes besides the
 * platform LocationListener calls.
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}

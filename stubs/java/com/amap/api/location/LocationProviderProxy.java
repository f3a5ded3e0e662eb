/*
 * Stand-in for the AMap location SDK 1.x (see LocationManagerProxy): the provider names.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}

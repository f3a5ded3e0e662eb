/*
 * Stand-in for the AMap location SDK 1.x (see LocationManagerProxy): the error of a fix, 0 for none.
 */
package com.amap.api.location;

public class AMapLocException extends Exception {

	private final int mErrorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}

/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), platformtools: its log, which
 * the found pages write to; handed on to Android's log.
 */
package com.tencent.mm.sdk.platformtools;

public final class Log {

	private Log() {
	}

	/**
	 * Only i exists here, while the real log also has v, d, w and e.
	 */
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}

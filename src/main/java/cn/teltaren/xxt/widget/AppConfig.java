/*
 * Holds compile-time constants that switch debug printing on or off and name its default log tag.
 */
package cn.teltaren.xxt.widget;

public class AppConfig {
	/**
	 * 控制调试信息的打印
	 */
	public static final boolean DEBUG_ENABLE = false;
	/**
	 * 默认的TAG
	 */
	public static final String DEBUG_TAG = "devuser";
}

/*
 * Forwards debug, info and showLog calls to the shared ssp LogUtil after turning the tag object
 * into text.
 */
package cn.teltaren.xxt.msgnotify.util;

/**
 * Logging of the notice screens: the tag is the object that logs (its class name) or a text, and
 * the message goes to the app's log.
 */
public class LogUtil {

	private static String tag(Object tag) {
		// A String is used as it is and any other object gives its simple class name; a null tag
		// throws NullPointerException.
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void d(Object tag, String msg) {
		cn.teltaren.ssp.util.log.LogUtil.d(tag(tag), msg);
	}

	public static void i(Object tag, String msg) {
		cn.teltaren.ssp.util.log.LogUtil.i(tag(tag), msg);
	}

	public static void showLog(Object tag, String msg) {
		cn.teltaren.ssp.util.log.LogUtil.showLog(tag(tag), msg);
	}
}

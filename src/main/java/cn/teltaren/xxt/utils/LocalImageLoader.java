/*
 * Keeps the context it is built with and nothing else; it has no loading method of its own.
 */
package cn.teltaren.xxt.utils;

import android.content.Context;

/**
 * The class album lists' loader of pictures on the device. The lists show their pictures through
 * the app's image loader; they only make this one.
 */
public class LocalImageLoader {

	private final Context context;

	public LocalImageLoader(Context context) {
		this.context = context;
	}
}

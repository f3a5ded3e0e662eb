/*
 * Caches screen height and width in static fields. Constructing a ViewUtil with an activity reads
 * the default display, and the static getters return 0 before that.
 */
package cn.teltaren.xxt.util;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

public class ViewUtil {
	public static int screenHeight=0;
	public static int screenWidth=0;
	public static int getScreenHeight() {
		return ViewUtil.screenHeight;
	}
	public static void setScreenHeight(int screenHeight) {
		ViewUtil.screenHeight = screenHeight;
	}
	public static int getScreenWidth() {
		return screenWidth;
	}
	public static void setScreenWidth(int screenWidth) {
		ViewUtil.screenWidth = screenWidth;
	}
	public ViewUtil(Activity mActivity){
		WindowManager manage = mActivity.getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Overwrites the shared values each time an instance is built.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
	}
	
}

/*
 * Sizes a popup around the given content and gives it an 8 dp elevation converted to pixels, for
 * example 24 px at density 3.
 */
package cn.teltaren.xxt.msgnotify.widget;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A drop-down of the given content and size that casts a shadow on what lies under it (the
 * notice list's box chooser).
 */
public class ShadowPopUpWindown extends PopupWindow {

	public ShadowPopUpWindown(Activity context, View contentView, int width, int height) {
		super(contentView, width, height);
		setElevation(8 * context.getResources().getDisplayMetrics().density);
	}
}

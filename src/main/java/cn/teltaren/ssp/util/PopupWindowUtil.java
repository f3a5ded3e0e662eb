/*
 * Builds a dropdown PopupWindow from a list of labels, one white centered TextView per label, with
 * a thin white divider between rows. The window is sized to fit and shares one click listener.
 * Each row's tag is its list index, so the listener can tell rows apart. The sizes are kept in
 * static fields that each call overwrites. The background is chosen by comparing the given package
 * name with one fixed value.
 */
package cn.teltaren.ssp.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;

import java.util.List;

public class PopupWindowUtil {

	/**
	 * Sizes in dp, converted to pixels through DeviceUtil.dip2px on every call.
	 */
	private static float POPUP_ITEM_HEIGHT = 40;
	private static float POPUP_ITEM_WIDTH = 105;
	private static float DIVIDER_HEIGHT = 0.5f;

	private static int mItemWidth = 0;
	private static int mItemHeight = 0;
	private static int mDividerHeight = 0;

	/**
	 * Running pixel height of the popup, reset at the start of each call.
	 */
	private static int mPopupHeight = 0;

	/** The news page's "more" menu: the same rows, in the style of this app's package. */
	public static PopupWindow createNewsPopupView(Context context, List<String> texts, View.OnClickListener listener) {
		return createPopupView(context, context.getPackageName(), texts, listener);
	}

	public static PopupWindow createPopupView(Context context, String packageName, List<String> texts,
			View.OnClickListener listener) {
		mItemWidth = DeviceUtil.dip2px(context, POPUP_ITEM_WIDTH);
		mItemHeight = DeviceUtil.dip2px(context, POPUP_ITEM_HEIGHT);
		mDividerHeight = DeviceUtil.dip2px(context, DIVIDER_HEIGHT);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.ssp_popup_menu, null);
		LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.ssp_popup_item_container);
		PopupWindow popupWindow = new PopupWindow(popupView);
		// Starts the height with 10 dp of extra room before any rows are added.
		mPopupHeight = DeviceUtil.dip2px(context, 10);
		for (int i = 0; i < texts.size(); i++) {
			TextView textItem = new TextView(context);
			textItem.setTextColor(Color.WHITE);
			textItem.setGravity(Gravity.CENTER);
			textItem.setWidth(mItemWidth);
			textItem.setHeight(mItemHeight);
			textItem.setText(texts.get(i));
			// The index tag is what the shared listener reads to know which label was clicked.
			textItem.setTag(i);
			textItem.setOnClickListener(listener);
			layout.addView(textItem);
			TextView divider = new TextView(context);
			divider.setBackgroundColor(Color.WHITE);
			divider.setWidth(mItemWidth);
			divider.setHeight(mDividerHeight);
			layout.addView(divider);
			// E.g. three labels give 10 dp + 3 rows + 3 dividers; removing the trailing divider
			// below leaves 10 dp + 3 rows + 2 dividers.
			mPopupHeight += (mItemHeight + mDividerHeight);
		}
		// The last child is always the divider added after the final row. With an empty list
		// nothing is removed and the height stays at 10 dp.
		if (texts.size() > 0) {
			layout.removeViewAt(layout.getChildCount() - 1);
			mPopupHeight = mPopupHeight - mDividerHeight;
		}
		popupWindow.setWidth(mItemWidth);
		popupWindow.setHeight(mPopupHeight);
		popupWindow.setOutsideTouchable(true);

		// Only this exact package name gets the xxt background; createNewsPopupView passes the
		// running app's own package name.
		if ("cn.teltaren.xxt".equals(packageName)) {
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.ssp_popup_bg_xxt));
		} else {
			popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.ssp_popup_bg));
		}

		return popupWindow;
	}

}

/*
 * Inflates the dimension menu and hands five buttons to the caller's listener, which tells them
 * apart by the clicked view. The window is set to full width, content height and focusable.
 */
package cn.teltaren.xxt.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 在线表现的时间维度选择：(日、)本周、本月、上学年、其他时间段、取消。The choices go to the caller's
 * listener, which dismisses the window; the day choice shows only when showDay is set (the
 * teacher's page); cancel dismisses it here.
 */
public class SelectDimensionPopupWindow extends PopupWindow {

	public SelectDimensionPopupWindow(Activity context, View.OnClickListener itemsOnClick, boolean showDay) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.select_dimension_popup_window, null);
		View day = menuView.findViewById(R.id.btn_day);
		// Set to GONE, the day button takes no space, but it gets the listener either way.
		day.setVisibility(showDay ? View.VISIBLE : View.GONE);
		day.setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_week).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_month).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_years).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_other).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel is the only choice handled here, so the caller's listener never sees it.
				dismiss();
			}
		});
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Translucent black fills the window's background behind the menu.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

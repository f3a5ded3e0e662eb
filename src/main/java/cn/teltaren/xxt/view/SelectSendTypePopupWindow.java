/*
 * Bottom popup letting the user pick one of two send types, with a cancel button and a translucent
 * full-screen backdrop. The constructor inflates the layout, wires the two choice buttons to the
 * caller's listener and dismisses on cancel or on a tap above the panel. showPopupWindows marks
 * the chosen option with a check icon before showing.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.teltaren.xxt.R;

/**
 * 发送类型弹出窗口
 * 
 */

public class SelectSendTypePopupWindow extends PopupWindow {
	/**
	 * Static, so each new instance overwrites the buttons seen by every other instance.
	 */
	public static Button name1, name2;
	public static Button btn_cancel;
	private View mMenuView;
	private Activity context;

	public SelectSendTypePopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_sendtype_dialog, null);
		this.context = context;
		name1 = (Button) mMenuView.findViewById(R.id.btn_name1);
		name2 = (Button) mMenuView.findViewById(R.id.btn_name2);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		name1.setOnClickListener(itemsOnClick);
		name2.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体触摸监听
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取pop_layout的顶部位置
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {// 这里就是获取pop_layout以上的区域就dismiss
						dismiss();
					}
				}
				// Every touch reaching the content view is consumed, including taps below the
				// panel's top.
				return true;
			}
		});

	}

	/**
	 * position 0 or 1 picks which button shows the check; other values leave icons unchanged.
	 */
	public void showPopupWindows(View parent, int position) {
		Drawable drawable1 = context.getResources().getDrawable(
				R.drawable.lk_check_icon);
		// Bounds must be set explicitly, since setCompoundDrawables draws nothing without them.
		drawable1.setBounds(0, 0, drawable1.getMinimumWidth(),
				drawable1.getMinimumHeight());
		if (position == 0) {
			name1.setCompoundDrawables(null, null, drawable1, null);
			name2.setCompoundDrawables(null, null, null, null);
		} else if (position == 1) {
			name2.setCompoundDrawables(null, null, drawable1, null);
			name1.setCompoundDrawables(null, null, null, null);
		}
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
}

/*
 * A bottom sheet of three buttons inflated from a layout. Both photo buttons share the caller's
 * listener, which receives the clicked button and so can tell the two apart by its id. Cancel
 * closes the window here.
 */
package cn.teltaren.xxt.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.teltaren.xxt.R;

/**
 * 选择图片弹出窗口：拍照、从相册选择、取消。The two picture buttons go to the caller's listener,
 * which dismisses the window; cancel dismisses it here.
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the window receives the back key and touches.
		this.setFocusable(true);
		// A semi-transparent dark background; the popup needs a background for touches outside it
		// to dismiss it.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}

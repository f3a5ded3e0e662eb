/*
 * Full-screen popup with a translucent dark backdrop that inflates attention_hind_layout and
 * closes itself when its content layout is tapped. The add-subscribe image is shown only when
 * isSubscribe is 1; otherwise it keeps the visibility set in the layout.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import attention.cn.qtone.xxt.R;

public class AttentionHindPopupWindow extends PopupWindow {
	private Context context;
	private View mMenuView;

	public AttentionHindPopupWindow(Context context, int i,final int isSubscribe) {

		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.attention_hind_layout, null);
		this.setContentView(mMenuView);
		RelativeLayout layout = (RelativeLayout) mMenuView.findViewById(R.id.hindcontentLayout);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes input while it is shown.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// ARGB color with partial alpha over black, used as the dimmed backdrop.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		if (isSubscribe == 1) {
			ImageView imageView = (ImageView)mMenuView.findViewById(R.id.hind_add_subscribe);
			imageView.setVisibility(View.VISIBLE);
		}
		// A tap anywhere on the content layout dismisses the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    dismiss();
			}
		});
	}
}

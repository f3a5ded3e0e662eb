/*
 * Stand-in for BadgeView (com.jauker.widget; not served): a small count label laid over a target
 * view; a count of 0 hides it.
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		setLayoutParams(lp);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(9 * getResources().getDisplayMetrics().density);
		background.setColor(Color.RED);
		setBackgroundDrawable(background);
		setVisibility(View.GONE);
	}

	/** Puts the target view and this badge together in a FrameLayout where the target was. */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
			return;
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count == 0 ? View.GONE : View.VISIBLE);
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}
}

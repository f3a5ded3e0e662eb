/*
 * show adds a grey centred text view once, on first use, and then makes either that view alone or
 * every other child visible. The children declared in the layout are never removed.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A frame around a screen's content (the attendance screens of other versions): showContent shows
 * the children given in the layout, showEmpty hides them and shows a "no data" text in their place.
 */
public class LoadingLayout extends FrameLayout {

	private TextView emptyView;

	public LoadingLayout(Context context) {
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showContent() {
		show(false);
	}

	public void showEmpty() {
		show(true);
	}

	private void show(boolean empty) {
		if (emptyView == null) {
			// The text view is added last, so it is drawn above the content and fills the whole
			// frame.
			emptyView = new TextView(getContext());
			emptyView.setText("暂无数据");
			emptyView.setTextColor(Color.GRAY);
			emptyView.setGravity(Gravity.CENTER);
			addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// With empty true, only the text view is VISIBLE and the content children are GONE;
			// with false it is the other way round.
			child.setVisibility((child == emptyView) == empty ? View.VISIBLE : View.GONE);
		}
	}
}

/*
 * A plain LinearLayout whose only added behaviour is quickClose. It resets the scroll offset to
 * the origin at once, without animation, which undoes any horizontal scroll that revealed content
 * on the right.
 */
package cn.teltaren.xxt.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row made of its content and, to the right, its menu (e.g. a delete button), which shows
 * when the row is slid left; quickClose() slides it back at once.
 */
public class SwipeMenuLayout extends LinearLayout {

	public SwipeMenuLayout(Context context) {
		super(context);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void quickClose() {
		scrollTo(0, 0);
	}
}

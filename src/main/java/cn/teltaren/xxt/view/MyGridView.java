/*
 * With haveScrollbar false, onMeasure offers the GridView an AT_MOST height larger than any
 * screen, so it measures every row and takes their full height. The flag is read only at measure
 * time, so a change shows after the next layout.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, with its scroll bar turned off (setHaveScrollbar(false)), measures all its rows
 * so that it can sit inside a scrolling parent; with it on, it scrolls as a GridView does.
 */
public class MyGridView extends GridView {

	private boolean haveScrollbar = true;

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the
			// largest size that fits; AT_MOST then lets the grid take the full height of all its
			// rows.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}

/*
 * A pull-to-refresh wrapper whose inner list is a SwipeListView subclass that measures to the full
 * height of its rows. The base class calls createRefreshableView to build that inner list; the
 * nested class changes only how it is measured.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.teltaren.widget.pulltorefresh.SwipeListView;

/**
 * A pull-to-refresh list whose rows slide open (SwipeListView), measured at its full height so that
 * it can sit inside a scrolling page without scrolling itself.
 */
public class NoScrollPullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeListView> {

	public NoScrollPullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public NoScrollPullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeListView lv = new NoScrollSwipeListView(context, attrs);
		// Giving the inner list the platform's standard list id lets code that looks up
		// android.R.id.list find it.
		lv.setId(android.R.id.list);
		return lv;
	}

	static class NoScrollSwipeListView extends SwipeListView {

		NoScrollSwipeListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height spec is replaced with AT_MOST at the largest encodable size. Every row is
			// then measured, and the page around the list scrolls instead of the list.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}

/*
 * Part of the stand-in for the renamed Android-PullToRefresh library (see PullToRefreshBase): a pull
 * to refresh around a SwipeScrollView (a ScrollView that leaves sideways swipes to its swipe-menu list).
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PullToRefreshSwipeScrollView extends PullToRefreshBase<SwipeScrollView> {

	public PullToRefreshSwipeScrollView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeScrollView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeScrollView scrollView = new SwipeScrollView(context, attrs);
		scrollView.setId(View.generateViewId());
		return scrollView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}

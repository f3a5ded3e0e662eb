/*
 * Plugs a StaggeredGridView into the pull-to-refresh base, which calls createRefreshableView to
 * build the inner view and then wraps it.
 */
package cn.teltaren.xxt.common.widget.library;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.widget.pulltorefresh.PullToRefreshAdapterViewBase;
import cn.teltaren.xxt.common.widget.staggered.StaggeredGridView;

/** Pull to refresh around the homework results grid. */
public class PullToRefreshStaggeredGridView extends PullToRefreshAdapterViewBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context, AttributeSet attrs) {
		StaggeredGridView grid = new StaggeredGridView(context, attrs);
		// The fixed android.R.id.list id gives the inner grid an id, which Android needs in order
		// to save and restore its view state.
		grid.setId(android.R.id.list);
		return grid;
	}

	/**
	 * Forwards the load-more listener to the inner grid, which is the view created above.
	 */
	public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}
}

/*
 * A GridView fixed at two columns that watches its own scrolling and calls the load-more listener
 * while the last item is in view. Any later setOnScrollListener call replaces this one and
 * load-more stops.
 */
package cn.teltaren.xxt.common.widget.staggered;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * The grid of homework result pictures, two columns; scrolling to its last row asks the
 * {@link OnLoadmoreListener} for more.
 */
public class StaggeredGridView extends GridView implements AbsListView.OnScrollListener {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private OnLoadmoreListener loadmoreListener;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
		setOnScrollListener(this);
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		this.loadmoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This runs on every onScroll callback while the end stays in view, not once per arrival.
		// A list that is empty or fits on screen never fires. Example: first 10, visible 6, total
		// 16 gives 16 ≥ 16, so it fires.
		if (loadmoreListener != null && totalItemCount > 0 && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadmoreListener.onLoadmore();
		}
	}
}

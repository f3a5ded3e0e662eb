/*
 * Part of the stand-in for the renamed Android-PullToRefresh library (see PullToRefreshBase): a pull
 * to refresh around a ListView. As in the library, the list carries one header frame (and, once an
 * adapter is set, one footer frame) of its own, so row positions count it.
 */
package cn.teltaren.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		// This header frame always stays empty in this stub, whereas the library puts a loading
		// view in it that is shown inside the list while refreshing.
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	static class InternalListView extends ListView {

		private FrameLayout mFooterFrame;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			if (mFooterFrame == null) {
				mFooterFrame = new FrameLayout(getContext());
				addFooterView(mFooterFrame, null, false);
			}
			super.setAdapter(adapter);
		}
	}
}

/*
 * A list that measures to the full height of its items. It also has a static helper that sizes an
 * ordinary ListView the same way: it measures each adapter view by hand and writes the sum into
 * the list's layout params.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that does not scroll by itself: it measures all its items, so it can sit inside a
 * ScrollView.
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// This is the same spec as the other no-scroll views. AT_MOST with the largest encodable
		// size lets the list measure every item.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * Sets a plain ListView (inside a ScrollView) to the height of all the items its adapter holds
	 * now, dividers included.
	 */
	public static void AutoLoadListviewHeightFromAdapter(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured UNSPECIFIED in both
			// directions, so it takes its natural size whatever the list's width.
			View item = adapter.getView(i, null, listView);
			item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		// The list must already have layout params, which it gets from inflation or from being
		// added to a parent, because the next line writes into them.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three rows of 40px with 2px dividers give 120 + 2 * 2 =
		// 124. With an empty adapter, max keeps the total at 0.
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}

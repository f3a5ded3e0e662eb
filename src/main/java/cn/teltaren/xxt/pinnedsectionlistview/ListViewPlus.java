/*
 * A plain ListView carrying a listener interface for refresh and load-more callbacks; both
 * constructors pass straight to ListView, and the interface only declares the two calls a screen
 * implements.
 */
package cn.teltaren.xxt.pinnedsectionlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose screen is told to refresh or to load more rows.
 */
public class ListViewPlus extends ListView {

	public interface ListViewPlusListener {
		void onRefresh();

		void onLoadMore();
	}

	public ListViewPlus(Context context) {
		super(context);
	}

	public ListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Horizontal strip of tab views built from a TabAdapter. Tabs are rebuilt only when the adapter
 * notifies the registered DataSetObserver: every child is removed and one view is added per
 * position. Setting an adapter alone adds nothing. All tab views share one click listener that
 * forwards the clicked tab to the SelectionListener.
 */
package com.zendeza.cloud.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabHostView extends LinearLayout {

	public interface TabAdapter {

		int getCount2();

		Object getItem2(int position);

		TabView createTabView(TabHostView tabHostView, int position);

		void registerDataSetObserver(DataSetObserver observer);

		void unregisterDataSetObserver(DataSetObserver observer);

	}

	public interface TabView {

		View getView();

		int getIndex();

		void setIndex(int i);

	}

	public interface SelectionListener {

		void onTabClick(TabView tab, boolean reselect);

	}

	private TabAdapter adapter;
	private SelectionListener selectionListener;

	/**
	 * Registered on the current adapter; every change notification rebuilds the whole strip.
	 */
	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populateTabs();
		}
	};

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// The clicked view itself is cast to TabView, so each view returned by getView must
			// implement TabView; reselect is always passed as true.
			final TabView tab = (TabView) v;
			if (selectionListener != null) {
				selectionListener.onTabClick(tab, true);
			}
		}
	};

	public TabHostView(final Context context) {
		super(context);
	}

	public TabHostView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TabHostView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TabHostView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setTabHostAdapter(TabAdapter adapter) {
		// Setting the same adapter again returns early, so the observer is not registered twice; a
		// new adapter must be non-null.
		if (this.adapter == adapter)
			return;
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(this.dataSetObserver);
	}

	public void setTabSelectionChanged(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	private void populateTabs() {
		// Children are added in position order, so child index i holds the tab for position i.
		removeAllViews();
		final int count = adapter.getCount2();
		for (int i = 0; i < count; i++) {
			final TabView tab = adapter.createTabView(this, i);
			tab.getView().setOnClickListener(tabClickListener);
			addView(tab.getView());
		}
	}

}

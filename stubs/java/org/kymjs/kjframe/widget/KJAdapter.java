/*
 * Stand-in for KJFrameForAndroid (org.kymjs.kjframe; not served): a list adapter over a collection
 * that inflates one layout per row and hands the row (an AdapterHolder), the item and whether the
 * list is scrolling to convert(); refresh() swaps in new data.
 */
package org.kymjs.kjframe.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

	protected Collection<T> mDatas;
	protected final int mItemLayoutId;
	protected AbsListView mList;
	protected boolean isScrolling;

	public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
		this.mDatas = mDatas == null ? new ArrayList<T>(0) : mDatas;
		this.mItemLayoutId = itemLayoutId;
		this.mList = view;
		view.setOnScrollListener(this);
	}

	public void refresh(Collection<T> datas) {
		mDatas = datas == null ? new ArrayList<T>(0) : datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		if (mDatas instanceof List) {
			return ((List<T>) mDatas).get(position);
		}
		return new ArrayList<T>(mDatas).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position), isScrolling, position);
		return holder.getConvertView();
	}

	public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

	public void convert(AdapterHolder helper, T item, boolean isScrolling, int position) {
		convert(helper, item, isScrolling);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isScrolling = scrollState != SCROLL_STATE_IDLE;
		if (!isScrolling) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

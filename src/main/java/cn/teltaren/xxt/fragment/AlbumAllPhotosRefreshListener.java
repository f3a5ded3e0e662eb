/*
 * Handles pulls from both ends of the all-photos list in the same way. It empties the fragment's
 * adapter, appends the full DataTest list again, and ends the refresh indicator at once because
 * the reload is synchronous.
 */
package cn.teltaren.xxt.fragment;

import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.Util.DataTest;

class AlbumAllPhotosRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

	final AlbumAllPhotosFragment fragment;
	
	AlbumAllPhotosRefreshListener(AlbumAllPhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.adapter.clear();
		fragment.adapter.appendToTopList(DataTest.getCampusList());
		refreshView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.adapter.clear();
		fragment.adapter.appendToTopList(DataTest.getCampusList());
		refreshView.onRefreshComplete();
	}

}

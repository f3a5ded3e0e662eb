/*
 * Treats a pull from either end of the my-photos list the same way. It clears the fragment's
 * adapter, appends the DataTest list again and ends the refresh at once.
 */
package cn.teltaren.xxt.fragment;

import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.xxt.Util.DataTest;

class AlbumMyPhotosRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{
	final AlbumMyPhotosFragment fragment;
	
	AlbumMyPhotosRefreshListener(AlbumMyPhotosFragment fragment) {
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

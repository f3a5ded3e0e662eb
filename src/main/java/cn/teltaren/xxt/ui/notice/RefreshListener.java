/*
 * Maps the list's pull gestures onto the activity's notice loader.
 */
package cn.teltaren.xxt.ui.notice;

import android.widget.ListView;

import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;

/**
 * Pull down loads the newest notices again, pull up the next older page.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The modes handed to loadNotices; these numbers are the only thing telling it which pull
	 * happened.
	 */
	private static final int REFRESH = 1;
	private static final int LOAD_MORE = 2;

	private final SchoolNoticeActivity activity;

	RefreshListener(SchoolNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadNotices(REFRESH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadNotices(LOAD_MORE);
	}
}

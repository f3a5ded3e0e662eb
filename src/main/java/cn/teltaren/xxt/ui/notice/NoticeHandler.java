package cn.teltaren.xxt.ui.notice;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Message 1: the notice list of the screen was replaced (from the cache); the list adapter takes
 * it and shows it.
 */
class NoticeHandler extends Handler {

	private final WeakReference<SchoolNoticeActivity> activity;

	NoticeHandler(SchoolNoticeActivity activity) {
		this.activity = new WeakReference<SchoolNoticeActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		SchoolNoticeActivity a = activity.get();
		if (a == null || msg.what != 1) {
			return;
		}
		a.noticeAdapter.setData(a.noticeList);
		a.noticeAdapter.notifyDataSetChanged();
	}
}

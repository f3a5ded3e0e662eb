/*
 * One handler class serves two screens: each constructor fills one weak reference and leaves the
 * other empty, and handleMessage routes by whichever is still alive. Picker messages are handled
 * first, and notice messages only when no picker is held.
 */
package cn.teltaren.xxt.ui.notice;

import android.os.Handler;
import android.os.Message;
import android.widget.CheckBox;

import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.notice.adapter.ClassContactsAdapter;
import cn.teltaren.xxt.ui.R;

import java.lang.ref.WeakReference;

/**
 * The school notices: message 1, the notice list of the screen was replaced (from the cache); the
 * list adapter takes it and shows it.
 * The class picker: message 1, the classes have loaded (the list gets its adapter and the
 * select-all box its listener the first time); ClassContactsAdapter.TOGGLE_CLASS, a class's
 * check box was tapped.
 */
class NoticeHandler extends Handler {

	/**
	 * Weak references let either screen be collected while messages are still queued; a message
	 * for a screen that is gone is dropped.
	 */
	private final WeakReference<SchoolNoticeActivity> activity;
	private final WeakReference<ContactsClassActivity> picker;

	NoticeHandler(SchoolNoticeActivity activity) {
		this.activity = new WeakReference<SchoolNoticeActivity>(activity);
		this.picker = new WeakReference<ContactsClassActivity>(null);
	}

	NoticeHandler(ContactsClassActivity picker) {
		this.activity = new WeakReference<SchoolNoticeActivity>(null);
		this.picker = new WeakReference<ContactsClassActivity>(picker);
	}

	@Override
	public void handleMessage(Message msg) {
		ContactsClassActivity p = picker.get();
		if (p != null) {
			handlePickerMessage(p, msg);
			return;
		}
		SchoolNoticeActivity a = activity.get();
		if (a == null || msg.what != 1) {
			return;
		}
		a.noticeAdapter.setData(a.noticeList);
		a.noticeAdapter.notifyDataSetChanged();
	}

	private void handlePickerMessage(ContactsClassActivity p, Message msg) {
		if (msg.what == 1) {
			// The adapter, its list binding and the select-all listener are set up on the first
			// load only; later loads just refresh the data.
			if (p.contactsAdapter == null) {
				p.contactsAdapter = new ClassContactsAdapter(p, p.formIdentify, this);
				p.contactsListView.setAdapter(p.contactsAdapter);
				p.checkAllBox = (CheckBox) p.findViewById(R.id.check_all_check);
				p.checkAllBox.setOnClickListener(p);
			}
			// With no class list loaded, the adapter is given null.
			p.contactsAdapter.setData(p.allClassList != null ? p.allClassList.getItems() : null);
			p.contactsAdapter.notifyDataSetChanged();
		} else if (msg.what == ClassContactsAdapter.TOGGLE_CLASS) {
			// The search adapter is redrawn too, so the search results show the new state.
			p.toggleClassItem((ClassItem) msg.obj);
			p.searchAdapter.notifyDataSetChanged();
		}
	}
}

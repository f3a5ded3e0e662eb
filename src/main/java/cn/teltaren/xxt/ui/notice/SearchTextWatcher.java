/*
 * Filters the picker's class list on every edit of the search box, swapping between the full
 * contacts layout and the search layout.
 */
package cn.teltaren.xxt.ui.notice;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import cn.teltaren.xxt.bean.ClassItem;

/**
 * The picker's search box: the classes whose name holds the words typed are shown in the search
 * list instead of all classes; an empty box shows all classes again.
 */
class SearchTextWatcher implements TextWatcher {

	private final ContactsClassActivity activity;

	SearchTextWatcher(ContactsClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString().trim();
		// Before the classes have loaded, typing also just shows the full layout.
		if (key.length() == 0 || activity.allClassList == null) {
			activity.contactsLayout.setVisibility(View.VISIBLE);
			activity.searchLayout.setVisibility(View.GONE);
			return;
		}
		// The result list is rebuilt from scratch on each edit.
		activity.classItems.clear();
		for (ClassItem item : activity.allClassList.getItems()) {
			// A plain substring test: typing 3 matches 3年级(2)班 and any other name with a 3
			// anywhere in it; classes with no name never match.
			if (item.getName() != null && item.getName().contains(key)) {
				activity.classItems.add(item);
			}
		}
		activity.searchAdapter.setData(activity.classItems);
		activity.searchAdapter.notifyDataSetChanged();
		activity.contactsLayout.setVisibility(View.GONE);
		activity.searchLayout.setVisibility(View.VISIBLE);
	}
}

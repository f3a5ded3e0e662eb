/*
 * Handles taps on group rows of the picker's search results by toggling that class in the
 * activity.
 */
package cn.teltaren.xxt.ui.notice;

import android.view.View;
import android.widget.ExpandableListView;

import cn.teltaren.xxt.bean.ClassItem;

/**
 * A tap on a class found by the search chooses it, or unchooses it; the row does not expand.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	private final ContactsClassActivity activity;

	GroupClickListener(ContactsClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		activity.toggleClassItem((ClassItem) activity.searchAdapter.getGroup(groupPosition));
		activity.searchAdapter.notifyDataSetChanged();
		// Returning true consumes the tap, so the list never expands or collapses the group.
		return true;
	}
}

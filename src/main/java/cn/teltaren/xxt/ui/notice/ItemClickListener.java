/*
 * Handles plain item clicks on the picker's search list by toggling the clicked class and
 * redrawing the results.
 */
package cn.teltaren.xxt.ui.notice;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.xxt.bean.ClassItem;

/**
 * A row of the search list that the list hands on as an item (not as a group) chooses its class
 * the same way.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	private final ContactsClassActivity activity;

	ItemClickListener(ContactsClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a ClassItem are ignored, with no redraw.
		if (item instanceof ClassItem) {
			activity.toggleClassItem((ClassItem) item);
			activity.searchAdapter.notifyDataSetChanged();
		}
	}
}

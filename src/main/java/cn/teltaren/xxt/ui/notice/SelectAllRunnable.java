/*
 * Checks every class in the activity's loaded class list and makes the selected list hold exactly
 * those classes, then asks the activity to redraw its selection.
 */
package cn.teltaren.xxt.ui.notice;

import cn.teltaren.xxt.bean.ClassItem;
import cn.teltaren.xxt.bean.ClassList;

/**
 * Select all, posted by the picker's select-all box: every class loaded is checked and chosen.
 */
class SelectAllRunnable implements Runnable {

	private final ContactsClassActivity activity;

	SelectAllRunnable(ContactsClassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.selectedClassList == null) {
			activity.selectedClassList = new ClassList();
		}
		// Cleared first so that classes picked earlier are not added twice.
		activity.selectedClassList.getItems().clear();
		for (ClassItem classItem : activity.allClassList.getItems()) {
			classItem.CheckGroup(true);
			activity.selectedClassList.getItems().add(classItem);
		}
		activity.updateSelectionView();
	}
}

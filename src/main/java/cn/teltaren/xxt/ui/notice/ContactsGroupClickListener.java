package cn.teltaren.xxt.ui.notice;

import android.view.View;
import android.widget.ExpandableListView;

import cn.teltaren.xxt.bean.ContactsGroups;

class ContactsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ContactsClassActivity activity;

    ContactsGroupClickListener(ContactsClassActivity activity) {
        this.activity = activity;
    }

    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        ContactsGroups group = null;
        // Returning false lets the list expand or collapse the group as usual; the lookup runs
        // only when formIdentify is 0.
        if (this.activity.formIdentify == 0) {
            group = this.activity.groups.get(groupPosition);
        }
        return false;
    }
}

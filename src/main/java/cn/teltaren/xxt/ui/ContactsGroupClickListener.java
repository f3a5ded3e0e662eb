package cn.teltaren.xxt.ui;

import android.view.View;
import android.widget.ExpandableListView;

import cn.teltaren.xxt.bean.ContactsGroups;

class ContactsGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ContactsParentActivity activity;

    ContactsGroupClickListener(ContactsParentActivity activity) {
        this.activity = activity;
    }

    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        ContactsGroups group = null;
        // Returning false lets the list expand or collapse the group as usual; the lookup runs
        // only when formeIdentify is 0.
        if (this.activity.formeIdentify == 0) {
            group = (ContactsGroups) this.activity.contactsList.get(groupPosition);
        }
        return false;
    }
}

package cn.teltaren.xxt.ui;

import android.view.View;
import android.widget.ExpandableListView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;

class ContactsChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContactsParentActivity activity;

    ContactsChildClickListener(ContactsParentActivity activity) {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        ContactsGroups group = (ContactsGroups) this.activity.contactsAdapter.getGroup(groupPosition);
        ContactsInformation contact = (ContactsInformation) this.activity.contactsAdapter.getChild(groupPosition, childPosition);
        // The check list changes only when formeIdentify is nonzero. Returning false keeps the
        // list's own click handling.
        if (this.activity.formeIdentify != 0) {
            this.activity.updateCheckList(group, contact);
        }
        return false;
    }
}

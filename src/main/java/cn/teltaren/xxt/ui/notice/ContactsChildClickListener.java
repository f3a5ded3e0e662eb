/*
 * Handles a tap on a contact row in ContactsClassActivity's expandable list. It reads the row's
 * group and contact from the activity's adapter and hands both to the activity's onGroupSelected.
 */
package cn.teltaren.xxt.ui.notice;

import android.view.View;
import android.widget.ExpandableListView;

import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;

class ContactsChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * The activity is read on every click for its adapter and formIdentify.
     */
    final ContactsClassActivity activity;

    ContactsChildClickListener(ContactsClassActivity activity) {
        this.activity = activity;
    }

    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // The casts expect a ContactsGroups group and a ContactsInformation child; any other type
        // throws ClassCastException, even when formIdentify is 0.
        ContactsGroups group = (ContactsGroups) this.activity.contactsAdapter.getGroup(groupPosition);
        ContactsInformation contact = (ContactsInformation) this.activity.contactsAdapter.getChild(groupPosition, childPosition);
        // The selection changes only when formIdentify is nonzero. Returning false keeps the
        // list's own click handling.
        if (this.activity.formIdentify != 0) {
            this.activity.onGroupSelected(group, contact);
        }
        return false;
    }
}

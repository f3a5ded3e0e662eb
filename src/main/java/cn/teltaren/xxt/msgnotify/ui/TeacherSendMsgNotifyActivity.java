/*
 * Opens the parent notice screen with one contact preset: it fetches that contact from the
 * contacts database using the long id extra and stores it as the personContacts extra.
 */
package cn.teltaren.xxt.msgnotify.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.db.ContactsDBHelper;

/**
 * 教师给某个联系人发通知（action "gdTeacherSendMsgNotifyActivity"）。The contacts screens
 * (ContactsDetailsActivity's and CustomerDetailsActivity's send button, ContactsActivityV2,
 * GroupContactsAdapter, ContactSearchAdapter) start it with a Bundle holding the contact's id as the
 * long "id": the notice screen TeacherCreateMsgNotifyActivity with that contact, looked up in the
 * contacts database, preset as receiver ("personContacts").
 * The interfaces are named again: the request layer's proxy takes the class's own interfaces.
 */
public class TeacherSendMsgNotifyActivity extends TeacherCreateMsgNotifyActivity implements
		TextWatcher, View.OnClickListener, IApiCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().hasExtra("id")) {
			try {
				// The long id is turned into a string for the lookup (1024 becomes "1024"). This
				// runs before super.onCreate so the extra is already on the intent when the parent
				// screen sets itself up.
				getIntent().putExtra("personContacts", ContactsDBHelper.getInstance(this)
						.queryOneInfromation(String.valueOf(getIntent().getLongExtra("id", 0))));
			} catch (java.sql.SQLException e) {
				// On a database error no extra is added, and the screen opens without a preset
				// contact.
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);
	}
}

/*
 * Shows in a grid the contacts whose ids arrive as one semicolon-separated "receiverId" intent
 * extra. onCreate loads the layout and looks up each id in the contacts database. The records
 * found are handed to a ContactsInfoAdapter, which is then bound to the grid before the back
 * button is wired. Stopping the screen clears the group held by ShareData.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.adapter.ContactsInfoAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

public class ReceiverSmsPersonActivity extends XXTBaseActivity implements
		View.OnClickListener {
	private ContactsGroups groups;
	private ImageView back;
	List<ContactsInformation> contactsinformation_list = new ArrayList<ContactsInformation>();
	private String receiverId;
	private String[] mreceiverId_string;
	private Context mContext;
	private ContactsDBHelper mContactsDBHelper;
	private GridView gridview;
	private ContactsInfoAdapter adapter;
	List<GroupUser> userList;

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receiversmsperson_activity);
		// initClass must run before initView because initView gives the grid the adapter built
		// here; initListener comes last since back is only assigned in initView.
		initClass();
		initView();
		initListener();
	}

	private void initClass() {
		receiverId = getIntent().getStringExtra("receiverId");
		// For example "12;34" yields ids "12" and "34", and a value with no ';' yields a single
		// id.
		mreceiverId_string = receiverId.split(";");
		/** 对ContactsInformation 封装 */
		mContext = this;
		try {
			mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// If the helper could not be obtained, the list stays empty and the grid shows no cells.
		if (mContactsDBHelper != null) {
			for (int i = 0, k = mreceiverId_string.length; i < k; i++) {
				LogUtil.showLog("ReceiverSmsPersonActivity",
						"kkddd" + mreceiverId_string[i]);
				ContactsInformation contactsInformation = mContactsDBHelper
						.queryOneInfromation(mreceiverId_string[i]);
				// Ids with no matching record are skipped, so the grid can have fewer cells than
				// ids.
				if (contactsInformation != null) {
					contactsinformation_list.add(contactsInformation);
				}
			}
		}
		adapter = new ContactsInfoAdapter(mContext);
		adapter.setListContacts(contactsinformation_list);

	}

	private void initListener() {
		back.setOnClickListener(this);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.btn_back);
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setVisibility(View.VISIBLE);
		gridview.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				// Returning false leaves the long press unconsumed, so other handling of it still
				// runs.
				adapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// This runs on every stop, including when another activity covers this one.
		ShareData.getInstance().cleanGroup();
	}
}

/*
 * Shows one message in a history list and adds further pushed messages while the screen is open.
 * onCreate takes the message from the first of three extras that is present, marks it read in both
 * the bean and the database before listing it, and builds the adapter over the shared msgs list.
 * Only after that does it register the local receiver, which appends to that same list; onDestroy
 * unregisters it. Back, whether by key or title bar, always sets RESULT_OK first.
 */
package cn.teltaren.xxt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.adapter.HistoryMsgAdapter;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;

import java.util.ArrayList;

import msg.cn.qtone.xxt.R;

/**
 * 消息详情: the message view the Guangdong message list (GuangdongHuDongMsgActivity) opens by the
 * action IntentStaticString.GdMsgViewActivity, for result (request 1), with the tapped row as
 * "FromMsgList" (a class's contacts message, kind 16, as "GdMsgObj") and the "title" (家校通 /
 * 班级群聊). It shows the message with its sender in the message history list (HistoryMsgAdapter,
 * received), marks the row read, adds each message the list hands on by
 * GD_PUSH_MSG_VIEW_TO_APPSUM_ACTION ("GdMsgObj") while it is open, and answers RESULT_OK on back so
 * the list refreshes.
 */
public class GdMsgViewActivity extends XXTBaseActivity implements View.OnClickListener {

	public static final String GD_PUSH_MSG_VIEW_TO_APPSUM_ACTION = "cn.teltaren.xxt.guangdong.gdmsgview.appsum";

	/**
	 * The one list used by both the adapter and the receiver; adding here and then calling
	 * notifyDataSetChanged is how new rows appear.
	 */
	private final ArrayList<SendGroupsMsgBean> msgs = new ArrayList<SendGroupsMsgBean>();
	private HistoryMsgAdapter adapter;
	private TextView tvBack;

	private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SendGroupsMsgBean msg = (SendGroupsMsgBean) intent.getSerializableExtra("GdMsgObj");
			if (msg != null) {
				msgs.add(msg);
				// adapter is set in onCreate before the receiver is registered, so it is never
				// null here.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_msg_view_activity);
		tvBack = (TextView) findViewById(R.id.tvBack);
		tvBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		// Extras are tried in the order FromMsgList, FromClassGroupList, GdMsgObj, and the first
		// non-null one is used.
		SendGroupsMsgBean msg = (SendGroupsMsgBean) getIntent().getSerializableExtra("FromMsgList");
		if (msg == null) {      // a class group's message, from the class groups' list
			msg = (SendGroupsMsgBean) getIntent().getSerializableExtra("FromClassGroupList");
		}
		if (msg == null) {      // a class's contacts message (kind 16), handed on as "GdMsgObj"
			msg = (SendGroupsMsgBean) getIntent().getSerializableExtra("GdMsgObj");
		}
		// With none of the three extras, the list starts empty and the sender stays unset, but
		// pushed messages still appear.
		if (msg != null) {
			msg.setRead(1);
			// Stores the read flag, so the opening list shows the row as read when it refreshes on
			// RESULT_OK.
			MsgDBHelper.getInstance().UpdateGuangdongMsgList(msg);
			msgs.add(msg);
			((TextView) findViewById(R.id.gd_msg_view_sender)).setText(msg.getSenderName());
		}
		adapter = new HistoryMsgAdapter(this, msgs, 2);
		((ListView) findViewById(R.id.gd_msg_view_listview)).setAdapter(adapter);
		UIUtil.getLocalBroadcastManager(this).registerReceiver(pushReceiver,
				new IntentFilter(GD_PUSH_MSG_VIEW_TO_APPSUM_ACTION));
	}

	@Override
	public void onClick(View v) {
		if (v == tvBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity; a result set after finishing would
		// not reach the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it, the receiver, and this activity
		// through it, would stay alive after destruction.
		UIUtil.getLocalBroadcastManager(this).unregisterReceiver(pushReceiver);
		super.onDestroy();
	}
}

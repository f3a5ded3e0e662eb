/*
 * Lets the user name a discussion group, pick its members on the contacts screen and create the
 * group on the server. The member list travels through the ShareData singleton: setCheckData
 * publishes the current selection before ContactsActivity is started with request code 100, and
 * onActivityResult reads the returned list back, counts it and shows it in the grid. Confirming
 * sends the name and list through newGroup. onGetResult handles the "10022" reply by saving the
 * group and its members locally, writing a "joined the group" message, opening the chat screen and
 * finishing.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.HorizontalListViewAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import contacts.cn.qtone.xxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CreateDiscussionGroupActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack{
	private TextView sure_txview,check_cantacts_count;
	private Button add_contacts_btn;
	private EditText disc_name_ed;
	private ContactsGroups groups,tempgroups;
	private GridView contacts_gridView;
	/**
	 * Member count of the last returned selection; it stays 0 until onActivityResult sets it, so
	 * confirming is refused until contacts have been picked.
	 */
	private int contactSize;
	private int userid;
	private List<ContactsInformation> listContacts;
	/**
	 * Kept in a field because onGetResult and insertPersonToGroup need the name after the
	 * asynchronous reply, which carries no name itself.
	 */
	private String groupName="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_discussion_group_layout);
		initView();
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		sure_txview = (TextView) findViewById(R.id.sure_txview);
		sure_txview.setOnClickListener(this);
		disc_name_ed = (EditText) findViewById(R.id.disc_name_ed);
		add_contacts_btn = (Button) findViewById(R.id.add_contacts_btn);
		add_contacts_btn.setOnClickListener(this);
		check_cantacts_count = (TextView) findViewById(R.id.check_cantacts_count);
		userid = role.getUserId();
		contacts_gridView = (GridView) findViewById(R.id.contacts_gridView);
	}
	/**
	 * Wraps the current selection in a fresh ContactsGroups and puts it in the same ShareData slot
	 * that onActivityResult later reads back.
	 */
	private void setCheckData(){
		tempgroups = new ContactsGroups();
		// A null or empty selection becomes a new empty list, so the stored group never holds
		// null.
		if(listContacts == null || listContacts.size() == 0){
			listContacts = new ArrayList<ContactsInformation>();
		}
		tempgroups.setContactsGroupsList(listContacts);
		ShareData.getInstance().setContactsGroups(tempgroups);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 matches the request code used in onClick; a cancelled or unrelated result leaves the
		// previous selection, count and grid unchanged.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			groups = ShareData.getInstance().getContactsGroups();
			if (null != groups) {
				listContacts = groups.getContactsGroupsList();
				if (listContacts != null) {
					contactSize = listContacts.size();
					check_cantacts_count.setText("你选中了『"+listContacts.size()+"』人");
					// A new adapter is built on each result, so the grid shows exactly the
					// returned list.
					HorizontalListViewAdapter adpter = new HorizontalListViewAdapter(CreateDiscussionGroupActivity.this,listContacts);
					contacts_gridView.setAdapter(adpter);
				}
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.add_contacts_btn) {
			setCheckData();
			Contacts_Utils.ISGETCONTACTSDATA = "1";
			Bundle bundlesss = new Bundle();
			bundlesss.putString("isaddgroup", "1"+"");	
			bundlesss.putString("iscanceldata", "0");
			bundlesss.putInt("formIdentify", 1);
			Intent intentS = new Intent(CreateDiscussionGroupActivity.this,ContactsActivity.class);
			intentS.putExtras(bundlesss);
			// Request code 100 is the value onActivityResult checks.
			startActivityForResult(intentS, 100);
		} else if (id == R.id.sure_txview) {
			// Trimming makes a name of only spaces count as empty.
			groupName = disc_name_ed.getText().toString().trim();
			// The contact count is checked before the name, so with no contacts the "add contacts"
			// toast wins: name "A" with 0 contacts shows that toast, while an empty name with 3
			// contacts shows the "enter a group name" toast.
			if (groupName != null && groupName.length() > 0 && contactSize > 0) {
				DialogUtil.showProgressDialog(CreateDiscussionGroupActivity.this, "正在创建群组...");
				// The progress dialog stays open until onGetResult closes it.
				ContactsRequestApi.getInstance().newGroup(this, groupName, listContacts,this);
			} else if(contactSize < 1){
				ToastUtil.showToast(getApplicationContext(), "请添加联系人");
			} else {
				ToastUtil.showToast(getApplicationContext(), "请输入群组名字");
			}
		}
	}
		private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 closes the progress dialog and ends the activity.
			if (msg.what == 1) {
				DialogUtil.closeProgressDialog();
				CreateDiscussionGroupActivity.this.finish();
			}
			super.sendMessage(msg);
		}
	};
		/**
		 * Builds one system message naming every selected member and stores it as read, with the
		 * current user as receiver. For members A and B the content is "A"、"B" followed by 加入了群组
		 * (joined the group).
		 */
		private void insertPersonToGroup(String groupId) {
			if (listContacts != null && listContacts.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < listContacts.size(); i++) {
					sb.append("\""+listContacts.get(i).getName() + "\"");
					
					// The separator goes only between names, never after the last one.
					if (i != listContacts.size() - 1) {
						sb.append("、");
					}
				} 
				
				sb.append("加入了群组 ");
				SendGroupsMsgBean bean = new SendGroupsMsgBean();
				bean.setContent(sb.toString());
				bean.setIsReaded(1);
				bean.setGroupId(String.valueOf(groupId));
				// Type 21 is the same group type that onGetResult stores for the group record.
				bean.setGroupType(21);
				bean.setGroupName(groupName);
				bean.setSendType(3);
				bean.setSubSendType(32);
				bean.setReceiverId(String.valueOf(role.getUserId()));
				bean.setReceiverType(String.valueOf(role.getUserType()));
				bean.setDt(System.currentTimeMillis());
				bean.setMsgType("1");
				bean.setMessageType(25);
				// A failed insert is only printed, and group creation still goes on to open the
				// chat.
				try {
					MsgDBHelper.getInstance().insertForbidChatMsg(bean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * 网络接口回调
	 */
	@Override
	public void onGetResult(String serviceName, String cmd, JSONObject response, int stateCode) {
		// stateCode 1 and a null response both close the progress dialog shown in onClick and
		// report the failure.
		if (stateCode == 1) {
			DialogUtil.closeProgressDialog();
			ToastUtil.showToast(mContext, "讨论组创建失败！");
		} else if (response == null) {
			DialogUtil.closeProgressDialog();
			ToastUtil.showToast(mContext, "讨论组创建失败！");
		} else {
			try {
				// Only the "10022" reply is handled; any other cmd leaves the dialog and screen as
				// they are.
				if (cmd.equals("10022")) {
					int code = response.getInt("state");
					// Any state other than 1 is a rejection; the server's msg is shown, or the
					// default failure text when msg is empty.
					if (code != 1 ) {
						DialogUtil.closeProgressDialog();
						String message = response.getString("msg");
						ToastUtil.showToast(mContext, TextUtils.isEmpty(message)?"讨论组创建失败！":message);
						return;
					} else {
						ContactsGroups contactsGroups = new ContactsGroups();
						// If the reply has no groupId, the group is stored and opened with an
						// empty id.
						String groupId = "";
						try {
							if (response.has("groupId")) {
								groupId = response.getString("groupId");
							}
							contactsGroups.setName(groupName);
							contactsGroups.setId(groupId);
							contactsGroups.setType(21);
							contactsGroups.setCreater(role.getUserId());

							if (response.has("jid")) {
								contactsGroups.setJid(response.getString("jid"));
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("groupid", groupId);
							map.put("groupName", groupName);
							map.put("grouptype", 21);
							// The creator is counted too: 3 selected members give a count of 4.
							map.put("count", listContacts.size()+1);
							map.put("createType", 1);
							map.put("isCheckGroup", 0);// 是不是验证过的群
							
							
							map.put("creater", role.getUserId());
							// The jid comes from the reply when present; otherwise it is built
							// from the area abbreviation and group id, so abbreviation "gd" with
							// id "55" gives "/groupgd/55".
							if(response.has("jid")){
								map.put("jid", response.getString("jid"));
							}else{
								map.put("jid", "/group"+role.getAreaAbb()+"/" + groupId);
							}
							
							
							// The group and its members are stored before the join message is
							// written and before the chat screen opens.
							ContactsDBHelper.getInstance(mContext).insertGroup(map, listContacts,groupId);
							insertPersonToGroup(groupId);
							Bundle bundle = new Bundle();
							bundle.putSerializable("groups", contactsGroups);
							bundle.putInt("flag", 2);
							IntentProjectUtil.startActivityByActionName(this, IntentStaticString.NewsChatActivityStr, bundle);
							DialogUtil.closeProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							CreateDiscussionGroupActivity.this.finish();
						}
					}
				}
			} catch (Exception e) {

			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}

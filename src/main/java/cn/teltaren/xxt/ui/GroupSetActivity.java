/*
 * Drives the settings screen for one chat group, passed in as a serialized ContactsGroups under
 * "groups". It shows or hides controls by group type and the user's role, then reloads the member
 * grid from the server on every resume. Member edits, exit, disband, mute and do-not-disturb
 * changes start here; every server reply comes back to onGetResult, which picks its branch by the
 * code string. After a successful change the code updates the contacts and message databases, adds
 * local notice messages, and may return a result to the caller. The member lists oldUsers,
 * addUsers and delUsers link the contact-picker result to the modify request and to the member
 * count saved afterwards.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.CustomDialog;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.GroupInfoAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.GroupUserList;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.classmsg.ui.ClassQrCodeActivity;
import cn.teltaren.xxt.classmsg.ui.SettingForbidChatActivity;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.pcg.activity.MessageListActivity;
import cn.teltaren.xxt.view.MyGridView;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群设置页面
 * 
 */
public class GroupSetActivity extends XXTBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,IApiCallBack{

	private MyGridView gridView_groupMember ;
	private  ImageView back;
	private  TextView exit_group,tv_class_value,tv_report;
	private LinearLayout llGroupInfo;
	private RelativeLayout rl_class_code,rl_class_circle,rl_clean_data,rl_group_name,rl_msg_no_disturbing,rl_set_banned;
	private CheckBox cb_msg;
	private Bundle bundle;
	/**
	 * Group being configured, read from the launch extras in getIntentData; nearly every handler
	 * dereferences it.
	 */
	private ContactsGroups groups;
	private List<ContactsInformation> listContacts;
	private GroupInfoAdapter adapter;
	private AlertDialog dialog;
	/**
	 * Members from the most recent successful member-list reply; onItemClick indexes it by grid
	 * position.
	 */
	private List<GroupUser> userList;
	/**
	 * Holds the current member list as ContactsGroups; it is pushed to ShareData, which the
	 * contact picker reads, and it is rebuilt whenever a member list arrives.
	 */
	private  ContactsGroups tempgroups;
	/**
	 * Members chosen in the picker who were not in oldUsers; filled in onActivityResult, sent by
	 * editGroup(1) and turned into a join notice once the server accepts the change.
	 */
	private List<ContactsInformation> addUsers = new ArrayList<ContactsInformation>();
	private List<ContactsInformation> delUsers = new ArrayList<ContactsInformation>();
	/**
	 * Snapshot of the server's member list, matched on id and type. The diff in onActivityResult
	 * and the saved member count both depend on it.
	 */
	private List<ContactsInformation> oldUsers = new ArrayList<ContactsInformation>();
	private List<ContactsInformation> contactsInfList;
	/**
	 * Set to 1 only when the add tile is tapped. It gates the picker-result branch and stops the
	 * modify-success branch from finishing the activity.
	 */
	int isAdd;// 判断是否编辑成员
	/**
	 * 1 when the current user is the creator of a non-type-20 group; the adapter gets it, and the
	 * exit button then dissolves instead of leaving.
	 */
	int isMyCreated = 0;// 是否是自已创建的小组
	/**
	 * Parsed member-list reply; the mute entry needs its user list to be non-empty.
	 */
	private GroupUserList mlist;
	/**
	 * Requested do-not-disturb state. It is sent to the server, and on success it picks the local
	 * status, 2 or 0.
	 */
	private boolean isSet=false;
	/**
	 * Created on the activity's thread, so what it handles runs on the UI thread. What = 2 applies
	 * a freshly parsed member list to the grid and adapter.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				DialogUtil.closeProgressDialog();
				break;

			case 2:
				DialogUtil.closeProgressDialog();
				gridView_groupMember.setVisibility(View.VISIBLE);
				// The picker reads ShareData, so it has to see the same member list the grid is
				// showing.
				ShareData.getInstance().setContactsGroups(tempgroups);
				adapter.setIsMyCread(isMyCreated);
				adapter.setGroupUserList(mlist);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_set_layout);
		init();
	}

	
	/**
	 * Order matters: getIntentData sets the checkbox from the group's status before addListener
	 * attaches its listener, so the first setChecked does not send a do-not-disturb request.
	 */
	private void init(){
		initModule();
		getIntentData();
		addListener();
	}
	
	private void initModule(){
		back = (ImageView) findViewById(R.id.btn_back);
		gridView_groupMember = (MyGridView) findViewById(R.id.gridView_groupMember);

		rl_class_code = (RelativeLayout) findViewById(R.id.rl_class_code);
		rl_class_circle = (RelativeLayout) findViewById(R.id.rl_class_circle);
		rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
		rl_clean_data = (RelativeLayout) findViewById(R.id.rl_clean_data);
		rl_msg_no_disturbing = (RelativeLayout) findViewById(R.id.rl_msg_no_disturbing);
		rl_set_banned=(RelativeLayout) findViewById(R.id.rl_set_banned);
		tv_class_value = (TextView) findViewById(R.id.tv_class_value);
		exit_group = (TextView) findViewById(R.id.exit_group);
		llGroupInfo=(LinearLayout) findViewById(R.id.llGroupInfo);
		cb_msg=(CheckBox) findViewById(R.id.cb_msg);
		tv_report=(TextView) findViewById(R.id.tv_report);


		adapter = new GroupInfoAdapter(mContext);
		// Read here so that getIntentData, which runs next, has the extras.
		bundle = getIntent().getExtras();
		gridView_groupMember.setHaveScrollbar(false);
	}
	
	private void addListener(){
		back.setOnClickListener(this);
		rl_class_code.setOnClickListener(this);
		rl_class_circle.setOnClickListener(this);
		rl_clean_data.setOnClickListener(this);
		rl_group_name.setOnClickListener(this);
		exit_group.setOnClickListener(this);
		rl_set_banned.setOnClickListener(this);



		gridView_groupMember.setOnItemClickListener(this);
		tv_report.setOnClickListener(this);

		// Every user toggle, in either direction, records the new state and sends it to the server
		// straight away; the reply is handled under code "100234".
		cb_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isSet=true;
                }else{
					isSet=false;
                }
				setIsNoDisturbingState();
			}
        });
	}
	
	/**
	 * Runs from onResume, so the member list is fetched again each time the screen comes back, for
	 * example after the picker or the mute screen closes. The reply is handled asynchronously in
	 * onGetResult.
	 */
	private void initData(){
		gridView_groupMember.setAdapter(adapter);
		DialogUtil.showProgressDialog(mContext, "正在加载群信息...");
		ContactsRequestApi.getInstance().addFriends(GroupSetActivity.this, groups.getId(), groups.getType(), this);
	}
	
	
	
	/**
	 * <p>
	 * Description:[获取通讯录点击群时传过来的群信息，并按群类型和角色设置界面]
	 * </p>
	 */
	private void getIntentData(){
		// With no extras, groups stays null and no view is adjusted.
		if (bundle != null) {
			groups = (ContactsGroups) bundle.getSerializable("groups");
			tv_class_value.setText(groups.getName());
			if (groups != null) {
				// Type 20 with user type 1 shows the group-info block and the mute entry. Type 20
				// with user type 2 shows the block only. The exit button is hidden for type 20 in
				// both cases.
				if (groups.getType() == 20 && role.getUserType() == 1) {
					llGroupInfo.setVisibility(View.VISIBLE);
					rl_set_banned.setVisibility(View.VISIBLE);
					exit_group.setVisibility(View.GONE);
				} else if (groups.getType() == 20 && role.getUserType() == 2) {
					llGroupInfo.setVisibility(View.VISIBLE);
					exit_group.setVisibility(View.GONE);
					rl_set_banned.setVisibility(View.GONE);
				} else {
					llGroupInfo.setVisibility(View.GONE);
					rl_set_banned.setVisibility(View.GONE);
					// For any other group the creator gets "解散该群" and isMyCreated = 1; everyone
					// else gets "退出群组".
					if(BaseApplication.getRole().getUserId()==groups.getCreater()){
						isMyCreated = 1;
						exit_group.setText("解散该群");
					}else{
						exit_group.setText("退出群组");
					}
					exit_group.setVisibility(View.VISIBLE);
				}
				// Status 2 is the stored do-not-disturb value; it is the same value the "100234"
				// success branch writes when isSet is true.
				if(groups.getStatus()==2){
					isSet=true;
					cb_msg.setChecked(true);
				}else{
					isSet=false;
					cb_msg.setChecked(false);
				}

			}
		}
	}
	
	@Override
	public void onClick(View arg0) {
		
		if(arg0.getId() == R.id.btn_back){
			this.finish();
	
		}else if(arg0.getId() == R.id.rl_class_code){ //班级二维码
			Intent intent_toClassQrCode = new Intent(mContext, ClassQrCodeActivity.class);
			// The class id and name come from the group for user type 1 on a type-20 group and
			// from the role for user type 2. In any other case the QR screen starts with no
			// extras.
			if(role.getUserType() == 1 && groups.getType() == 20){
				intent_toClassQrCode.putExtra("classId", groups.getClassId());
				intent_toClassQrCode.putExtra("className", groups.getName());
			}else if(role.getUserType() == 2){
				intent_toClassQrCode.putExtra("classId", role.getClassId());
				intent_toClassQrCode.putExtra("className", role.getClassName());
			}
			startActivity(intent_toClassQrCode);
		}else if(arg0.getId() == R.id.rl_class_circle){   		//班级圈
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.CampusClassAlbum);
			Bundle bundle = new Bundle();
			bundle.putInt("classId", groups.getClassId());
			bundle.putString("className", groups.getName());
			IntentProjectUtil.startActivityByActionName(GroupSetActivity.this, IntentStaticString.TelsaNorListActivityStr, bundle);
		}else if(arg0.getId() == R.id.rl_clean_data){   		//清空聊天记录
			cleanChatData();
		}else if(arg0.getId() == R.id.exit_group){   		//退出群组
			// Type-20 groups cannot be left or dissolved from here. Other groups go through the
			// level filter first and then to the dissolve or exit confirmation.
			if(groups.getType()==20){
				Toast.makeText(mContext, "此群为班级群不能解散！", Toast.LENGTH_LONG).show();
			}else{
				if(!UserLevelFilterUtil.userLevelFilterGD2to4(GroupSetActivity.this,role))
					return;
				if(isMyCreated == 1){
					dissolveGroup();
				}else{
					exitGroup();
				}
			}

		}else if(arg0.getId() == R.id.rl_group_name){  		//改群名称
			if(!UserLevelFilterUtil.userLevelFilterGD2to4(GroupSetActivity.this,role))
				return;
			// Only the creator of a non-type-20 group can open the rename screen; request code 0
			// brings the new name back to onActivityResult.
			if(BaseApplication.getRole().getUserId()==groups.getCreater() && groups.getType()!=20){
				Intent ift = new Intent(mContext,ModifyGroupNameActivity.class);
				ift.putExtra("groupId", String.valueOf(groups.getId()));
				ift.putExtra("groupName", groups.getName());
				startActivityForResult(ift, 0);
			}
		}else if(arg0.getId()==R.id.rl_set_banned){  		//禁言
			// The toast shows when no member list has loaded yet or the list is empty. With a list
			// present, only user type 1 goes on to the mute screen; for other user types nothing
			// happens.
			if(mlist!=null && mlist.getUsers()!=null && mlist.getUsers().size()>0){
				if(role.getUserType()==1){//老师
					Intent intent=new Intent(this,SettingForbidChatActivity.class);
					intent.putExtra("groupId", groups.getId());
					intent.putExtra("groupType", groups.getType());
					intent.putExtra("memberList", (Serializable)mlist.getUsers());
					startActivity(intent);
				}
			}else{
				ToastUtil.showToast(mContext, "没有未被禁言的成员!");
			}

		}else if(arg0.getId() == R.id.tv_report){
			// 举报
			Bundle bundle = new Bundle();
			bundle.putInt("from", 3);
			bundle.putString("targetId", String.valueOf(groups.getId()));
			bundle.putString("content", groups.getName());
			// The report target type is "20" for type-20 groups and "21" for all others.
			if(groups.getType() == 20){
				bundle.putString("targetType", "20");
			}else{
				bundle.putString("targetType", "21");
			}
			IntentProjectUtil.startActivityByActionName(GroupSetActivity.this, IntentStaticString.ReportActivity, bundle);
		}
	}

	/*
	 * 清空聊天记录
	 */
	private void cleanChatData() {
		// Confirmation dialog kind 9. The confirm listener reads the dialog field at click time,
		// after initDialog has assigned it.
		dialog = CustomDialog.initDialog(GroupSetActivity.this, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				try {
					int result = MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
					// Only when at least one row was deleted does the screen add a cleared marker,
					// set the shared flags, return isClean = 1 and groupState = 1, and close; with
					// zero rows the dialog simply closes.
					if (result > 0) {
						insertChatSessionMsg();
						Contacts_Utils.isexit = true;
						Contacts_Utils.IS_DELETEGROUPMSG= 1;
						Intent intent = new Intent();
						intent.putExtra("isClean", 1);
						intent.putExtra("groupState", 1);
						setResult(RESULT_OK,intent);
						GroupSetActivity.this.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, 9);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View iv, int arg2, long arg3)  {
		// The tapped position indexes userList, so the grid must have been filled from a
		// member-list reply before a tap.
		GroupUser users = userList.get(arg2);
		// A member whose name is "xxtAdd" is the add tile; it opens the contact picker with
		// request code 100 instead of showing a profile.
		if(users.getName()!=null && users.getName().equals("xxtAdd")){
			if(!UserLevelFilterUtil.userLevelFilterGD2to4(GroupSetActivity.this,role))
				return;
			isAdd=1;
			// Set to "1" here and reset to "0" just before the modify request, so a picker result
			// leads to at most one modify request.
			Contacts_Utils.ISGETCONTACTSDATA ="1";
			Bundle bundle = new Bundle();
			bundle.putString("isaddgroup", "1");
			bundle.putString("iscanceldata", "0");
			bundle.putInt("formIdentify", 1);
			IntentProjectUtil.startActivityByActionNameForResult((Activity) mContext, IntentStaticString.ContactsActivity, 100,
					bundle);
		}else{
			try {
				// Member details come from the local contacts database by id. A SQLException is
				// printed, and no screen opens.
				ContactsInformation newuser =ContactsDBHelper.getInstance(GroupSetActivity.this).queryOneInfromation(String.valueOf(users.getId()));
				Bundle extras = new Bundle();
				extras.putSerializable("userdetais", newuser);
				extras.putInt("from", 2);
				Intent demoIntent =null;
				// Type 2 opens the parent detail screen; any other type opens the teacher detail
				// screen.
				if(users.getType()==2 ){
					demoIntent = new Intent(GroupSetActivity.this,ParentDetailsActivity.class);
				}else{
					demoIntent = new Intent(GroupSetActivity.this,TeacherDetailsActivity.class);
				}
				demoIntent.putExtras(extras);
				startActivity(demoIntent);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();

		initData();
	}

	private void exitGroup(){
		// Confirmation dialog kind 6; confirming sends the exit request through editGroup(0).
		dialog = CustomDialog.initDialog(GroupSetActivity.this, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				editGroup(0);
			}
		}, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, 6);
	}

	private void dissolveGroup(){
		// Confirmation dialog kind 7; confirming sends the disband request.
		dialog = CustomDialog.initDialog(GroupSetActivity.this, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				disbandGroup();
			}
		}, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}, 7);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled picker or rename leaves everything as it
		// was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0://修改群名称
				// The new name goes to both the contacts and the message databases.
				// Contacts_Utils.groupname serves as a carrier and is reset to "" afterwards.
				if (data != null) {
					String groupName = data.getStringExtra("groupName");
					Contacts_Utils.groupname = groupName;					
					tv_class_value.setText(Contacts_Utils.groupname);
					try {
						ContactsDBHelper.getInstance(mContext).modifyGroups(String.valueOf(groups.getId()), Contacts_Utils.groupname);
						MsgDBHelper.getInstance().updateGroupName(String.valueOf(groups.getId()), Contacts_Utils.groupname);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Contacts_Utils.groupname = "";
				}
				break;
			case 100://编辑群成员
				// Handled only when the picker was opened from the add tile in this activity.
				if (isAdd == 1) {
					delUsers.clear();
					addUsers.clear();
					ContactsGroups groups = ShareData.getInstance()
							.getContactsGroups();
					// The picker leaves its selection in ShareData. A missing or empty selection
					// just resets ShareData to the current members, and no request is sent.
					if (groups != null) {
						listContacts = groups.getContactsGroupsList();
						if(listContacts==null){
							tempgroups=new ContactsGroups();
							tempgroups.setContactsGroupsList(contactsInfList);
							ShareData.getInstance().setContactsGroups(tempgroups);
							break;
						}else{
							if(listContacts.size()==0){
								tempgroups=new ContactsGroups();
								tempgroups.setContactsGroupsList(contactsInfList);
								ShareData.getInstance().setContactsGroups(tempgroups);
								break;
							}else if(listContacts.size()==1){
								// If the only member left is the current user, a kind-8 dialog
								// offers to disband the group, and no modify request is sent.
								if(String.valueOf(listContacts.get(0).getId()).equals(String.valueOf(role.getUserId()))){
									dialog = CustomDialog.initDialog(GroupSetActivity.this, new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											disbandGroup();
										}
									}, new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();

										}
									}, 8);
									break;
								}
							}
						}

						// 原成员中不在新列表里的为被移除的成员
						for (ContactsInformation c : oldUsers) {
							boolean isDelete = false;
							for (ContactsInformation cc : listContacts) {
								if (c.getId() == cc.getId()&&c.getType()==cc.getType()) {
									isDelete = true;
									break;
								}
							}
							if (!isDelete) {
								delUsers.add(c);
							}
						}
						// 新列表中不在原成员里的为新加入的成员
						for (ContactsInformation c : listContacts) {
							// This local boolean shadows the isAdd field inside the loop only.
							// With the same example, addUsers = {C}.
							boolean isAdd = false;
							for (ContactsInformation cc : oldUsers) {
								if (cc.getId() == c.getId()&&cc.getType()==c.getType()) {
									isAdd = true;
									break;
								}
							}
							if (!isAdd) {
								addUsers.add(c);
							}
						}
					}else{
						tempgroups=new ContactsGroups();
						tempgroups.setContactsGroupsList(contactsInfList);
						ShareData.getInstance().setContactsGroups(tempgroups);
					}

					// The request goes out only when the diff is non-empty and the picker guard is
					// still "1".
					if (addUsers.size() > 0 || delUsers.size() > 0) {
						if(Contacts_Utils.ISGETCONTACTSDATA.equals("1")){
							Contacts_Utils.ISGETCONTACTSDATA="0";
							editGroup(1);
						}

					}
				}
				break;
			}
		}
	}

	/**
	 * The reply is handled under code "100235" in onGetResult.
	 */
	private void disbandGroup(){
		DialogUtil.showProgressDialog(mContext, "正在解散群组...");
		ContactsRequestApi.getInstance().disbandGroup(GroupSetActivity.this,String.valueOf(groups.getId()), this);
	}

	private void editGroup(int type) {
		// Type 0 leaves the group. Type 1 sends the current name together with the delUsers and
		// addUsers diff; other values do nothing.
		if(type==0){
			DialogUtil.showProgressDialog(mContext, "正在退出群组...");
			ContactsRequestApi.getInstance().exitGroup(this, String.valueOf(groups.getId()), this);
		}else if(type==1){
			DialogUtil.showProgressDialog(mContext, "正在更新群信息...");
			ContactsRequestApi.getInstance().modifyGroup(GroupSetActivity.this, String.valueOf(groups.getId()), tv_class_value.getText().toString(), delUsers, addUsers, this);
		}

	}

	@Override
	public void onGetResult(String tag, String code, JSONObject json, int state) throws JSONException {

		// The progress dialog is closed for every reply, before any checks, so a failed request
		// does not leave it open.
		DialogUtil.closeProgressDialog(); 
		
		// Replies are processed only when state is not 1 and a JSON body is present.
		if(state != 1 && json != null){
			try {
				String msg="";
				// Modify success: join and remove notices are written, then the stored member
				// count is saved. Example: 5 old members, 2 added and 1 removed gives "6".
				if("10023".equals(code)){
					//修改群信息的接口
					int addCount = 0;
					int delCount = 0;
					if(addUsers != null && addUsers.size() > 0){
						addCount = addUsers.size();
						insertPersonToGroup(addUsers);
					}

					if(delUsers != null && delUsers.size() > 0){
						delCount = delUsers.size();
						deletePersonToGroup(delUsers);
					}
					ContactsDBHelper.getInstance(mContext).UpdateGroups(groups, String.valueOf(oldUsers.size()+addCount-delCount));
					
					// isAdd is 1 on the path that sends the modify request, so the screen stays
					// open and refreshes on resume.
					if(isAdd != 1){
						setResult(RESULT_OK);
						finish();
					}

				}else if("10026".equals(code)){
					//查询群成员信息的接口
					int as=-1;
					try {
						// If "state" is missing, as stays -1 and the reply's msg, possibly empty,
						// is shown in a toast while the grid is hidden.
						as=json.getInt("state");
						msg=json.getString("msg");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(as!=-1){
						GroupUserList  	groupUserList=JsonUtil.parseObject(json.toString(), GroupUserList.class);
						mlist=groupUserList;
						if(groupUserList!=null){
							if(groupUserList.getUsers()!=null){
								userList=groupUserList.getUsers();
								tempgroups = new ContactsGroups();
								oldUsers.clear();
								contactsInfList = new ArrayList<ContactsInformation>();
								// The same ContactsInformation objects go into contactsInfList and
								// oldUsers, so the picker's starting list and the diff baseline
								// match.
								for(GroupUser e:userList){
									ContactsInformation info=new ContactsInformation();
									info.setName(e.getName());
									info.setId(e.getId());
									info.setType(e.getType());
									info.setDefineid(String.valueOf(e.getId()));
									contactsInfList.add(info);
									oldUsers.add(info);
								}
								tempgroups.setContactsGroupsList(contactsInfList);
								// Grid updates are handed to mHandler instead of done here.
								mHandler.sendEmptyMessage(2);
							}
						}
					}else{
						gridView_groupMember.setVisibility(View.GONE);
						Toast.makeText(GroupSetActivity.this, msg, Toast.LENGTH_SHORT).show();
					}

				}else if("10024".equals(code)){
					//退出群组的接口
					try {
						// Exit success removes the group and its chat messages locally, then opens
						// the main screen on tab 1 for user type 1, or the message list otherwise;
						// this activity is not finished here.
						int result = ContactsDBHelper.getInstance(mContext).deleteGroups(groups);
						MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
						LogUtil.showLog("GroupSetActivity", "" + result);
						Contacts_Utils.isexit = true;
						if (role.getUserType() == 1) {
							Bundle bundle = new Bundle();
							bundle.putInt("currentTab", 1);
							IntentProjectUtil.startActivityByActionName(GroupSetActivity.this,
									IntentStaticString.MainActivityStr, bundle);
						} else {
							Intent intent = new Intent(this, MessageListActivity.class);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if("100235".equals(code)){
					//解散群组的接口
					ShareData.getInstance().cleanGroup();
					insertDisbandChatMsg();
					Intent intent = new Intent();
					intent.putExtra("groupState", 0);
					setResult(RESULT_OK, intent);
					GroupSetActivity.this.finish();

				}else if("100234".equals(code)){
					//设置消息免打扰的接口
					Toast.makeText(this, json.getString("msg"), Toast.LENGTH_SHORT).show();
					// The local status follows the requested isSet only after the server accepts
					// it: 2 for on, 0 for off.
					if(isSet){
						MsgDBHelper.getInstance().updateGroupStatus(groups.getId(), 2);
					}else{
						MsgDBHelper.getInstance().updateGroupStatus(groups.getId(), 0);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	** 设置群消息是否免打扰
	 **/
	public void setIsNoDisturbingState(){
		DialogUtil.showProgressDialog(mContext, "请求发送中,请稍候...");
		// Sends the current isSet value; the checkbox listener calls this after each change.
		ContactsRequestApi.getInstance().setIsNoDisturbing(this, groups.getId(), groups.getType(), isSet, this);
	}

	/**
	 * Adds a message with empty content and isClean = 1 to mark the chat as cleared. It is marked
	 * read so it does not add to unread counts.
	 */
	private void insertChatSessionMsg() {
		SendGroupsMsgBean msg = new SendGroupsMsgBean();
		msg.setContent("");
		msg.setIsReaded(1);
		msg.setGroupId(groups.getId());
		msg.setGroupType(groups.getType());
		msg.setIsClean(1);
		msg.setGroupName(groups.getName());
		msg.setSendType(3);
		// Sub send type 31 for type-20 groups and 32 for all others.
		if (groups.getType() == 20) {
			//班级群
			msg.setSubSendType(31);
		} else {
			//普通群
			msg.setSubSendType(32);
		}
		msg.setDt(System.currentTimeMillis());

		try {
			MsgDBHelper.getInstance().insertForbidChatMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void deletePersonToGroup(List<ContactsInformation> users) {

		// Builds the removal notice, for example names "A" and "B" give 你已把"A"、"B"移除出群组 with the 、
		// separator only between names. An empty or null list writes nothing.
		if(users!= null && users.size() != 0){
			StringBuilder delName = new StringBuilder();
			delName.append("你已把");
			for (int i = 0; i < users.size(); i++) {
				ContactsInformation bean = users.get(i);
				delName.append("\"" + bean.getName() + "\"");
				if(i != users.size() -1){
					delName.append("、");
				}
			}
			delName.append("移除出群组 ");
			SendGroupsMsgBean msg = new SendGroupsMsgBean();
			msg.setContent(delName.toString());
			msg.setIsReaded(1);
			msg.setGroupId(groups.getId());
			// The group type is fixed at 21 and the sub type at 32, whatever the group's own type;
			// the receiver is the current user.
			msg.setGroupType(21);
			msg.setGroupName(groups.getName());
			msg.setSendType(3);
			msg.setSubSendType(32);
			msg.setReceiverId(String.valueOf(role.getUserId()));
			msg.setReceiverType(String.valueOf(role.getUserType()));
	
			msg.setDt(System.currentTimeMillis());
			msg.setMsgType("1");
			msg.setMessageType(25);
			try {
				MsgDBHelper.getInstance().insertForbidChatMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void insertPersonToGroup(List<ContactsInformation> users) {

		// Same layout as the removal notice: names "A" and "B" give "A"、"B"加入了群组. An empty or null
		// list writes nothing.
		if(users != null && users.size() != 0){
			StringBuilder delName = new StringBuilder();
			for (int i = 0; i < users.size(); i++) {
				ContactsInformation bean = users.get(i);
				delName.append("\"" + bean.getName() + "\"");
				if(i != users.size() -1){
					delName.append("、");
				}
			}
			delName.append("加入了群组");
			SendGroupsMsgBean msg = new SendGroupsMsgBean();
			msg.setContent(delName.toString());
			msg.setIsReaded(1);
			msg.setGroupId(groups.getId());
			msg.setGroupType(21);
			msg.setGroupName(groups.getName());
			msg.setSendType(3);
			msg.setSubSendType(32);
			msg.setReceiverId(String.valueOf(role.getUserId()));
			msg.setReceiverType(String.valueOf(role.getUserType()));

			msg.setDt(System.currentTimeMillis());
			msg.setMsgType("1");
			msg.setMessageType(25);
			try {
				MsgDBHelper.getInstance().insertForbidChatMsg(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void insertDisbandChatMsg() {
		SendGroupsMsgBean msg = new SendGroupsMsgBean();
		msg.setContent("你已经解散了该群组");
		msg.setIsReaded(1);
		msg.setGroupId(groups.getId());
		msg.setGroupType(groups.getType());
		msg.setSendType(3);
		msg.setSubSendType(32);
		msg.setGroupName(groups.getName());
		msg.setReceiverId(String.valueOf(role.getUserId()));
		msg.setReceiverType(String.valueOf(role.getUserType()));
		msg.setDt(System.currentTimeMillis());
		msg.setMsgType("1");
		msg.setMessageType(25);
		try {
			// The group status is set to 3 before the disband notice is inserted; if the status
			// update throws, the notice is not written.
			MsgDBHelper.getInstance().updateGroupStatus(groups.getId(),3);
			MsgDBHelper.getInstance().insertForbidChatMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Back-key down events match a case that does nothing, so every key event, back included, goes
	 * on to the default handling.
	 */
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}

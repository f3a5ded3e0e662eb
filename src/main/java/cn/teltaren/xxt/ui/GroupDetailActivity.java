/*
 * Shows one chat group's members in a grid and lets the user rename the group, leave it, clear its
 * local chat history or change its members. onCreate sets up a Handler and calls initClass then
 * initView, which reads the group from the intent extras and requests the member list. Every
 * server reply comes back through onGetResult, which branches on the response code and posts to
 * the Handler to refresh the title and grid. Member changes go through the contacts screen:
 * tapping the add cell sets isAdd, and onResume then compares the selection held in the ShareData
 * singleton with oldUsers to fill addUsers and delUsers before sending one modify request. Static
 * flags in Contacts_Utils and the ShareData singleton carry state between this screen and others.
 */
package cn.teltaren.xxt.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.adapter.GroupInfoAdapter;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.GroupUserList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONObject;

/**
 * 群组功能界面
 */
public class GroupDetailActivity extends XXTBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, IApiCallBack {
	private GridView gridview;    	// 群组成员gridview
	private TextView title;		// 标题textview
	private ImageView back;		// 后退
	private TextView groupName;		// 群组名称
	private TextView exit_group;	// 退出群组

	private GroupInfoAdapter adapter;
	private Bundle bundle;
	private ContactsGroups groups; // 传递过来的群组详细
	private Context mContext;
	private Dialog mDialog;
	/**
	 * Member count as text, taken from the size of the last loaded member list and shown in the
	 * title.
	 */
	private String groupnumbers;
	private TextView mclearview;
	/**
	 * Last parsed member list, handed to the adapter when message 2 is handled.
	 */
	private GroupUserList mlist;
	List<GroupUser> userList;
	/**
	 * Member snapshot as ContactsInformation objects, stored in ShareData and read back in
	 * onResume.
	 */
	private ContactsGroups tempgroups;
	//是否是添加 群成员
	int isAdd;
	//是否是群主
	int isMyCread;
	
	/**
	 * Both lists are cleared and refilled in onResume, then sent together by editGroup(1).
	 */
	List<ContactsInformation> addUsers = new ArrayList<ContactsInformation>();
	List<ContactsInformation> delUsers = new ArrayList<ContactsInformation>();
	/**
	 * Members as last loaded from the server; the baseline for the diff in onResume and for the
	 * count written to the database.
	 */
	List<ContactsInformation> oldUsers = new ArrayList<ContactsInformation>();
	
	private List<ContactsInformation> contactsInfList;
	
	private Handler mHandler;

	private String groupname="";
	//是否是修改群名称操作
	private boolean ismodifygroupname = false;
	private String mToDayString;
	private SharedPreferences isupdatecontacts;


	/**
	 * 修改群名称
	 */
	private void ModifyGroupName(){
		// Set before the request so the shared modify reply in onGetResult takes the rename
		// branch, not the member-update branch.
		ismodifygroupname = true;
		// Passes null for both member lists and the trimmed name that the dialog stored in
		// groupname.
		ContactsRequestApi.getInstance().modifyGroup(this, String.valueOf(groups.getId()), groupname, null, null, this);
	}


	private void checkIsUpdateContacts() {
		//获取系统当天日期
		mToDayString = new SimpleDateFormat("yyyyMMdd hh:mm:ss").format(new Date());
		// Keeps only the first eight characters, the yyyyMMdd part of the formatted date.
		String subOpenString = mToDayString.substring(0, 8);
		mToDayString = subOpenString;
		// 获取到是否第一次更新deltype
		isupdatecontacts = this.getSharedPreferences(BaseApplication.getRole().getUserId() + "_" + BaseApplication.getRole().getUserType() + "_isupdatecontacts.xml", 0);
		String string = isupdatecontacts.getString("datestring", "19700101");
		ContactsRequestApi.getInstance().FirstUpdateContacts(this, this);
	}

	/**
	 * 退出群组、修改群成员
	 * 
	 * @param type 0 退出群组，1 修改群成员
	 */
	private void editGroup(int type) {
		// 退出群组 0，修改群 1
		if (type == 0) {
			ContactsRequestApi.getInstance().exitGroup(this, String.valueOf(groups.getId()), this);
		} else if (type == 1) {
			// Sends the name currently shown plus the diff lists filled in onResume.
			ContactsRequestApi.getInstance().modifyGroup(this, String.valueOf(groups.getId()), groupName.getText().toString(),delUsers,addUsers,this);
		}
	}

	/**
	 * Must run before initView, which binds this adapter to the grid and reads this bundle.
	 */
	private void initClass() {
		bundle = this.getIntent().getExtras();
		adapter = new GroupInfoAdapter(mContext);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (ImageView) findViewById(R.id.btn_back);
		back.setOnClickListener(this);

		// 群组名称
		groupName = (TextView) findViewById(R.id.textview_groupinfo_activity_groupname);
		groupName.setOnClickListener(this);
		
		exit_group = (TextView) findViewById(R.id.exit_group);
		exit_group.setOnClickListener(this);
		
		mclearview = (TextView) findViewById(R.id.textview_groupinfo_activity_cleargroup_count);
		mclearview.setOnClickListener(this);

		// 群成员gridview
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setVisibility(View.VISIBLE);
		gridview.setOnItemClickListener(this);
		
		// Only refreshes the adapter; returning false leaves the long click unconsumed.
		gridview.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				adapter.notifyDataSetChanged();
				return false;
			}
		});

		if (bundle != null) {
			// The group arrives as a Serializable extra under the key "groups".
			groups = (ContactsGroups) bundle.getSerializable("groups");
			groupName.setText(groups.getName());
			
		}
		if(groups != null) {
			// isMyCread starts at 0 and is only set to 1 here; it reaches the adapter when message
			// 2 is handled.
			if(BaseApplication.getRole().getUserId() == groups.getCreater()){
				isMyCread = 1;
				exit_group.setText("退出群组");
			}else{
				exit_group.setText("退出群组");
			}
		}
		//班级群隐藏 退出按钮  20 为班级
		if(groups.getType()==20){
			exit_group.setVisibility(View.GONE);
		}
		// Closed either by message 2 once the member list is shown or by onGetResult on a null
		// reply.
		DialogUtil.showProgressDialog(mContext, "正在加载群信息...");
		ContactsRequestApi.getInstance().addFriends(this, groups.getId(),groups.getType(), this);
	}

	/**
	 * 修改群名称 界面
	 */
	public void ModifyGroupNameDialog(){
		mDialog = new Dialog(this);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setTitle("修改群组名称");
		mDialog.show();
		mDialog.setContentView(R.layout.modifygroupname_layout);
		final EditText nameEdit = (EditText) mDialog.findViewById(R.id.modifygroupname_edit);
		// Prefills the editor with the name now shown.
		nameEdit.setText(groupName.getText().toString());
		Button cancel = (Button) mDialog.findViewById(R.id.modifygroupedit_cancel);
		Button ok = (Button) mDialog.findViewById(R.id.modifygroupedit_ok);
		
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		//确定
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//群名称不能为空
				if(nameEdit.getEditableText().toString().trim().length()==0){
					UIUtil.showToast(mContext, "群组名称不能为空");
					return;
				}
				groupname = nameEdit.getEditableText().toString().trim();
				mDialog.dismiss();
				ModifyGroupName();
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Acting only on key up clears the group once per press; the event still goes to super so
		// the normal back handling runs.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			ShareData.getInstance().cleanGroup();
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {// 后退
			ShareData.getInstance().cleanGroup();
			this.finish();
		} else if (id == R.id.exit_group) {
			// Class groups cannot be left; only a toast is shown.
			if(groups.getType()==20){
				//为班级群不能退出
				Toast.makeText(mContext, "此群为班级群不能退出！", Toast.LENGTH_LONG).show();
			}else{
				//按用户等级过滤 退群
				if (XXTPackageName.GDXXTPK.equals(pkName)) {
					if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
						return;
					}
				}
				// 确认后退出群组
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("退出后,将不再接收此群聊消息");
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 退出群组
							if (groups != null) {
								// Only the creator's exit sets Contacts_Utils.isexit; both
								// branches send the same exit request.
								if(BaseApplication.getRole().getUserId() == groups.getCreater()){
									Contacts_Utils.isexit = true;
									editGroup(0);
								}else{
									editGroup(0);
								}
								
							}
					}
				});
				// A null listener just closes the dialog.
				builder.setNeutralButton("暂不", null);
				builder.create().show();
			}
		} else if (id == R.id.textview_groupinfo_activity_cleargroup_count) {//清空聊天记录
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("确定是否删除本群的所有聊天记录！");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Deletes this group's local messages and sets the static flags before
						// finishing; if the delete throws, the trace is printed and the screen
						// stays open.
						MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
						Contacts_Utils.isexit = true;
						Contacts_Utils.IS_DELETEGROUPMSG=1;
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNeutralButton("暂不", null);
			builder.create().show();
			
		} else if (id == R.id.textview_groupinfo_activity_groupname) {//修改群名称
			//按用户等级过滤 修改群名称
			if (XXTPackageName.GDXXTPK.equals(pkName)) {
				if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
					return;
				}
			}
			//群主才能修改群名字
			if(BaseApplication.getRole().getUserId() == groups.getCreater()){
				if(groups.getType()!=20){
					ModifyGroupNameDialog();	
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.groupinfo_activity);
		mContext = this;
		// Message 1 only closes the progress dialog; message 2 pushes the loaded members into the
		// title, ShareData and the adapter. onGetResult posts message 2 instead of touching these
		// views itself.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:// 关闭进度框
						DialogUtil.closeProgressDialog();
						break;
					case 2:// 群成员信息回调
						title.setText(groups.getName() + "(" + groupnumbers + "人)");
						ShareData.getInstance().setContactsGroups(tempgroups);
						adapter.setIsMyCread(isMyCread);
						adapter.setGroupUserList(mlist);
						adapter.notifyDataSetChanged();
						DialogUtil.closeProgressDialog();
						break;
				}
			}
		};

		// initClass creates the adapter and bundle that initView needs.
		initClass();
		initView();
	}

	@Override
	public void onGetResult(String action, String code, JSONObject jsonObj,int failres) {
				
		// A null reply only closes the progress dialog, whatever the code.
		if (jsonObj == null) {
			DialogUtil.closeProgressDialog();
			return;
		}
		// 获取群成员信息
		if ("10026".equals(code)) {
			GroupUserList list = JsonUtil.parseObject(jsonObj.toString(), GroupUserList.class);
			mlist = list;
			// If parsing gives no list or no users, nothing is posted and the fields keep their
			// old values.
			if (list != null && list.getUsers() != null) {
				this.groupnumbers = String.valueOf(list.getUsers().size());
				userList = list.getUsers();
				tempgroups = new ContactsGroups();
				// The baseline is rebuilt on each load so the next diff compares against the
				// server's current members.
				oldUsers.clear();
				contactsInfList = new ArrayList<ContactsInformation>();
				
				for (GroupUser member : userList) {
					ContactsInformation contactsinf = new ContactsInformation();
					contactsinf.setId(member.getId());
					contactsinf.setType(member.getType());
					// defineid is the member id as a string.
					contactsinf.setDefineid(String.valueOf(member.getId()));
					contactsInfList.add(contactsinf);
					oldUsers.add(contactsinf);
				}
				tempgroups.setContactsGroupsList(contactsInfList);
				mHandler.sendEmptyMessage(2);
			}
		//退出群组
		} else if ("10024".equals(code)){
			// After leaving, the group and its messages are removed locally and RESULT_OK is
			// returned before finishing.
			DialogUtil.closeProgressDialog();
			try {
				int i = ContactsDBHelper.getInstance(mContext).deleteGroups(groups);
				MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
				LogUtil.showLog("GroupDetailActivity", ""+ i);
				Contacts_Utils.isexit = true;
				setResult(RESULT_OK);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		//更新联系人是否有更新删除的接口
		}else if ("100224".equals(code)) {
			DialogUtil.closeProgressDialog();
			// Relies on checkIsUpdateContacts having set isupdatecontacts and mToDayString before
			// this reply arrives.
			SharedPreferences.Editor edit = isupdatecontacts.edit();
			edit.putString("datestring", mToDayString);
			edit.commit();
		//修改群组（群成员或群名称）
		} else if ("10023".equals(code)){
			DialogUtil.closeProgressDialog();
			// One reply code serves both renaming and member edits; ismodifygroupname chooses the
			// branch.
			if(!ismodifygroupname){
				DialogUtil.showProgressDialog(mContext,"正在更新群信息...");
				//更新本地数据库
				try {
					// The stored count is old members plus added minus removed, for example 5 + 2
					// - 1 gives "6".
					int addcount = addUsers !=null && addUsers.size() > 0 ? addUsers.size() : 0;
					int delcount = delUsers != null || delUsers.size() > 0 ? delUsers.size() : 0;
					ContactsDBHelper.getInstance(mContext).UpdateGroups(groups, String.valueOf(this.oldUsers.size()+addcount-delcount));
				} catch (SQLException e) {
					e.printStackTrace();
				}
				//如果点击了清空对话消息则 退出 否则不退出
				if(Contacts_Utils.isexit){
					try {
						MsgDBHelper.getInstance().deleteChatMessagelist(groups.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}else{
					ContactsRequestApi.getInstance().addFriends(this, groups.getId(),groups.getType(), this);
				}
			}else{
				// Resets the flag first so the next modify reply is read as a member edit again.
				ismodifygroupname=false;
				groupName.setText(groupname);
				title.setText(groupname + "(" + this.groupnumbers + "人)");
				Contacts_Utils.groupname = groupname;
				//修改本地数据库
				try {
					ContactsDBHelper.getInstance(mContext).modifyGroups(String.valueOf(groups.getId()), groupname);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Emptied after the rename has been shown and saved locally.
				groupname="";
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes userList directly; the entry named "xxtAdd" is the add cell, all
		// others are ignored.
		GroupUser bean = userList.get(position);
		if (bean.getName() != null && bean.getName().equals("xxtAdd") ) {
			//按用户等级过滤 添加群成员
			if (!UserLevelFilterUtil.userLevelFilterGD2to4(this, role)) {
				return;
			}
			// isAdd makes onResume diff the selection on return; ISGETCONTACTSDATA = "1" allows
			// one modify request from it.
			isAdd = 1;
			Contacts_Utils.ISGETCONTACTSDATA="1";
			Bundle bunlde = new Bundle();
			bunlde.putString("isaddgroup", "1");// 标志是添加群成员过来的
			bunlde.putString("iscanceldata", "0");// 标志不用 清空联系人
			bunlde.putInt("formIdentify", 1);// 来源标识
			IntentProjectUtil.startActivityByActionName(this, IntentStaticString.ContactsActivity, bunlde);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		int flag = 0;
	
		//添加群成员 删除群成员 在onresume里从ShareData单例里面 取
		if(isAdd == 1){
			delUsers.clear();
			addUsers.clear();
			ContactsGroups contactsGroups = ShareData.getInstance().getContactsGroups();
			//单例中可能没有群组数据
			if(contactsGroups!=null){
				List<ContactsInformation> userList = contactsGroups.getContactsGroupsList();
				//contactsGroups 不为空但是 里面无数据
				if(userList == null || userList.size()==0){
					tempgroups = new ContactsGroups();
					tempgroups.setContactsGroupsList(contactsInfList);
					ShareData.getInstance().setContactsGroups(tempgroups);
					return;
				}
				//比较有无删除的联系人
				Iterator<ContactsInformation> it = oldUsers.iterator();
				while(it.hasNext()){
					flag=0;
					ContactsInformation next = it.next();
					for (ContactsInformation contactsInformation : userList) {
						if(next.getId()==contactsInformation.getId()&&next.getType()==contactsInformation.getType()){
							flag=1;
							break;
						}
					}
					if(flag==0){
						delUsers.add(next);
					}
				}
				
				//比较是否有增加的联系人
				for (ContactsInformation contactsInformation : userList) {
					flag=0;
					Iterator<ContactsInformation> oldit = oldUsers.iterator();
					while(oldit.hasNext()){
						ContactsInformation next = oldit.next();
						if(next.getId()==contactsInformation.getId()&&next.getType()==contactsInformation.getType()){
							flag=1;
							break;
						}
					}
					if(flag==0){
						addUsers.add(contactsInformation);
					}
				}
			}else{
				tempgroups = new ContactsGroups();
				tempgroups.setContactsGroupsList(contactsInfList);
				ShareData.getInstance().setContactsGroups(tempgroups);
			}
			// ISGETCONTACTSDATA is reset to "0" before sending, so later resumes do not resend the
			// same diff.
			if((addUsers.size() > 0 || delUsers.size() > 0) && Contacts_Utils.ISGETCONTACTSDATA.equals("1")){
				Contacts_Utils.ISGETCONTACTSDATA="0";
				editGroup(1);
			}
		}
	}
	
	@Override
    protected void onStop() {
    	super.onStop();
    }
}

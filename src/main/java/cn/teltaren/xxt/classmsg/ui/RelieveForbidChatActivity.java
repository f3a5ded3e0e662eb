/*
 * Shows a group's members so the user can tick some and lift their chat ban. onResume requests the
 * member list with state argument 2, and onGetResult fills memberList and the ListView. Ticking
 * rows adds or removes GroupUser objects in checkGroupUser, and setCheckedCount enables the
 * release button when any ticked user has the disable flag 1. Pressing the button sends the ticked
 * users' ids through releaseForbidChat. A successful reply writes a local notice message, clears
 * the selection and reloads the list.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RelieveForbidChatActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	/**
	 * Starts empty rather than null, but getCount still guards against null because a reload
	 * assigns whatever parseObjectList returns.
	 */
	private List<GroupUser> memberList = new ArrayList<GroupUser>();
	private String groupId;
	private int groupType;
	private ListView memberListView = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DataAdapter adapter;
	private DisplayImageOptions options;
	private Button btn_relieve_forbid;
	/**
	 * Holds the users ticked on this screen; onCheckedChanged maintains it, and it is cleared
	 * after each reload and each successful release, so ticks do not carry over to a reloaded
	 * list.
	 */
	private List<GroupUser> checkGroupUser = new ArrayList<GroupUser>();
	private LinearLayout ll_no_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relieve_forbid_chat);
		init();
	}
	/**
	 * 获取群成员列表
	 */
	private void getGroupMemberListByUserState() {
		DialogUtil.showProgressDialog(mContext, "数据请求中,请稍后...");
		ContactsRequestApi.getInstance().getGroupMemberListByUserState(this, groupType, groupId, 2, this);
	}
	/**
	 * Order matters: initModule must find the views before addListener attaches clicks, and
	 * initData must set groupId and groupType before onResume issues the first request.
	 */
	private void init(){
		initModule();
		initData();
		addListener();
	}
	
	private void addListener() {
		btn_relieve_forbid.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}
	private void initModule() {
		memberListView=(ListView)findViewById(R.id.member_list);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		btn_relieve_forbid=(Button)findViewById(R.id.btn_relieve_forbid);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
	}
	private void initData() {
		groupType=getIntent().getIntExtra("groupType",-1);
		groupId=getIntent().getStringExtra("groupId");
		adapter = new DataAdapter();
	}
	private class DataAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

		@Override
		public int getCount() {
			return memberList==null?0:memberList.size();
		}

		@Override
		public GroupUser getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RelieveForbidChatActivity.this.mContext).inflate(R.layout.relieve_item_forbid_chat, null);
			}
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			CircleImageView classinfo_member_thumb = (CircleImageView) convertView.findViewById(R.id.classinfo_member_thumb);
			TextView member_name = (TextView) convertView.findViewById(R.id.member_name);

	        // Detaching the listener before setChecked keeps a recycled row from firing
	        // onCheckedChanged and adding or removing the previous row's user.
	        cb.setOnCheckedChangeListener(null);

	        GroupUser user = getItem(position);

	        // An empty avatar is replaced by a fixed non-empty string, so the empty-URI option is
	        // bypassed; the options use the same default face drawable for the empty, stub and
	        // failure images.
	        imageLoader.displayImage(StringUtil.isEmpty(user.getAvatarThumb()) ? "y" : user.getAvatarThumb(),classinfo_member_thumb, options);
	        member_name.setText(user.getName());

	        cb.setTag(user);
	        // The tick state comes from checkGroupUser through GroupUser's equals, so ticks
	        // survive scrolling and view reuse.
	        cb.setChecked(checkGroupUser.contains(user));

	        cb.setOnCheckedChangeListener(this);
			// Tapping anywhere in the row toggles the box, which then runs onCheckedChanged
			// through the listener attached above.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cb.setChecked(!cb.isChecked());
				}
			});
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			// Boxes not tagged with a GroupUser are ignored, so the selection only ever receives
			// tagged users.
			if (null == buttonView.getTag() || !(buttonView.getTag() instanceof GroupUser))
				return;

			GroupUser user = (GroupUser) buttonView.getTag();

			if (isChecked) {
				checkGroupUser.add(user);

			} else {
				checkGroupUser.remove(user);

			}

			// The button state is recomputed after every toggle.
			setCheckedCount();
		}

	}
		@Override
		protected void onResume() {
			super.onResume();
			// The list is fetched on every resume, not only on creation, so it is current each
			// time the screen returns to the foreground.
			getGroupMemberListByUserState();
		}

		@Override
		public void onGetResult(String requestUrl, String errorCode,
				JSONObject responseObject, int bzError) throws JSONException {
			try {
				// A bzError of 1 or a missing body counts as a network failure; the finally block
				// still closes the progress dialog after this early return.
				if(bzError==1 || responseObject==null){
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
					return;
				}
				// A 100229 reply with result 1 is handled as a successful release.
				// insertForbidChatMsg must run before checkGroupUser.clear(), because it builds
				// the notice from the ticked users' names.
				if("100229".equals(errorCode)){
					if(responseObject.getInt("result")==1){
						ToastUtil.showToast(mContext, "解除禁言成功");
						insertForbidChatMsg();
						checkGroupUser.clear();
						btn_relieve_forbid.setEnabled(false);
						getGroupMemberListByUserState();
					}else if(responseObject.has("msg")){
						ToastUtil.showToast(mContext, responseObject.getString("msg"));
					}
					
				}else if("100237".equals(errorCode)){
					// When state isn't 1, getString("msg") is read; if that field is absent it
					// throws, and the catch below shows the network error toast instead.
					if(responseObject.getInt("state") == 1 || responseObject.getString("msg") == null){
						memberList = JsonUtil.parseObjectList(responseObject.get("users").toString(), GroupUser.class);
						// A reload drops the selection and disables the button until something is
						// ticked again.
						checkGroupUser.clear();
						btn_relieve_forbid.setEnabled(false);
						if(memberList!=null && memberList.size()>0){
							memberListView.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							// The adapter reads the memberList field directly, so setting it again
							// after the field is replaced makes the ListView rebuild from the new
							// list.
							memberListView.setAdapter(adapter);
						}else{
							memberListView.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
						}
					}else{
						ToastUtil.showToast(mContext, responseObject.getString("msg"));
					}
					
				}
			} catch (Exception e) {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
				e.printStackTrace();
			} finally {
				DialogUtil.closeProgressDialog();
			}
		}
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_back){
				finish();
			}else if(v.getId() == R.id.btn_relieve_forbid){
				// Sends the id of every ticked user, not only those counted by setCheckedCount;
				// with nothing ticked, only a prompt is shown.
				if(checkGroupUser!=null && checkGroupUser.size()>0){
					List<Long> userId=new ArrayList<Long>();
					for (int i=0;i<checkGroupUser.size();i++) {
						userId.add(Long.valueOf(checkGroupUser.get(i).getId()));
					}
					releaseForbidChat(userId);
				}else{
					ToastUtil.showToast(mContext, "请先选择要解除禁言的成员");
				}
			}
		}
		/**
		 * 解除禁言
		 */
		private void releaseForbidChat(List<Long> userId){
			DialogUtil.showProgressDialog(mContext, "解除禁言中,请稍后...");
			ContactsRequestApi.getInstance().releaseForbidChat(mContext, groupType, groupId, userId, this);
		}
		/**
		 * Enables the release button only when at least one ticked user has isDisableSendMsg 1.
		 * For example, ticking two users with flags 1 and 0 gives a count of 1 and enables the
		 * button, while ticking only the flag-0 user leaves it disabled.
		 */
		private void setCheckedCount() {
	        int count = 0;
	        for (GroupUser user : checkGroupUser)
	            if (user.getIsDisableSendMsg() == 1)
	            	count++;

	        if (count == 0)
	        	btn_relieve_forbid.setEnabled(false);
	        else
	        	btn_relieve_forbid.setEnabled(true);
	    }
		
		/**
		 * 解除成功写入本地
		 */
		private void insertForbidChatMsg(){
			// With nothing ticked, no notice is written.
			if(checkGroupUser==null || checkGroupUser.size()==0){
				return;
			}
			// For example, ticked users A and B give "A"、"B"被你解除禁言; the separator goes only
			// between names, never after the last one.
			StringBuilder names = new StringBuilder();
			for(int i=0;i<checkGroupUser.size();i++){
				names.append("\"" + checkGroupUser.get(i).getName() +"\""); 
				if (i != checkGroupUser.size() - 1)
					names.append("、");
			}
			names.append("被你解除禁言");
			
			SendGroupsMsgBean sendGroupsMsgBean = new SendGroupsMsgBean();
			sendGroupsMsgBean.setContent(names.toString());
			sendGroupsMsgBean.setIsReaded(1);
			sendGroupsMsgBean.setGroupId(groupId);
			sendGroupsMsgBean.setGroupType(groupType);
			sendGroupsMsgBean.setSendType(3);
			// The notice is stored as already read and addressed to the signed-in role's user id.
			sendGroupsMsgBean.setReceiverId(String.valueOf(role.getUserId()));
			sendGroupsMsgBean.setReceiverType(String.valueOf(1));
			sendGroupsMsgBean.setDt(System.currentTimeMillis());
			sendGroupsMsgBean.setMsgType("1");
			sendGroupsMsgBean.setMessageType(25);
			// A database failure is only logged, so onGetResult still clears the selection and
			// reloads afterwards.
			try {
				MsgDBHelper.getInstance().insertForbidChatMsg(sendGroupsMsgBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}

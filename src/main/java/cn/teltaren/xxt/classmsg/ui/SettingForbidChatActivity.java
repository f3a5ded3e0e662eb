/*
 * Lists a group's members so the user can pick members to ban from chatting. onResume clears the
 * selection and requests the member list with state argument 1, and onGetResult stores it in
 * memberList for the adapter, which checks each row from the member's isDisableSendMsg flag.
 * Toggling a row rewrites that flag and adds or removes the user in checkGroupUser, and
 * setCheckedCount updates the next button and the count label. The next button hands
 * checkGroupUser to SubmitForbidChatActivity, while relieve_banned opens RelieveForbidChatActivity
 * for the same group.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Intent;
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
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingForbidChatActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {
	/**
	 * Null until the first reply arrives; getCount treats null as an empty list.
	 */
	private List<GroupUser> memberList;
	private String groupId;
	private int groupType;
	private ListView member_list = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DataAdapter adapter;
	private DisplayImageOptions options;
	private Button btn_next;
	private TextView relieve_banned = null;
	private TextView tv_choose = null;
	private LinearLayout ll_no_data;
	/**
	 * Holds only the users ticked during this visit; members already flagged when the list loads
	 * appear checked but are not in it.
	 */
	private List<GroupUser> checkGroupUser = new ArrayList<GroupUser>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_forbid_chat);
		initView();
		initData();
	}
	
	private void initData() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
		// groupType defaults to -1 when the Intent lacks it; both values go into every request and
		// into both follow-up screens.
		groupType=getIntent().getIntExtra("groupType",-1);
		groupId=getIntent().getStringExtra("groupId");
		adapter = new DataAdapter();
	}
	private void initView() {
		findViewById(R.id.btn_back).setOnClickListener(this);
		relieve_banned=(TextView)findViewById(R.id.relieve_banned);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		member_list=(ListView)findViewById(R.id.member_list);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
		btn_next=(Button)findViewById(R.id.btn_next);
		relieve_banned.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}
	/**
	 * 获取群成员列表
	 */
	private void getGroupMemberListByUserState() {
		DialogUtil.showProgressDialog(mContext, "数据请求中,请稍后...");
		ContactsRequestApi.getInstance().getGroupMemberListByUserState(this, groupType, groupId, 1, this);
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
				convertView = LayoutInflater.from(SettingForbidChatActivity.this.mContext).inflate(R.layout.item_forbid_chat, null);
			}
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			CircleImageView classinfo_member_thumb = (CircleImageView) convertView.findViewById(R.id.classinfo_member_thumb);
			TextView member_name = (TextView) convertView.findViewById(R.id.member_name);

	        // Detaching the listener first keeps the setChecked below from firing onCheckedChanged
	        // on a recycled row and changing flags or the selection.
	        cb.setOnCheckedChangeListener(null);

	        GroupUser user = getItem(position);
	        // The box mirrors the user's current flag, which onCheckedChanged edits in place, so
	        // ticks survive scrolling and view reuse.
	        cb.setChecked(user.getIsDisableSendMsg() == 1);

	        imageLoader.displayImage(StringUtil.isEmpty(user.getAvatarThumb()) ? "y" : user.getAvatarThumb(),classinfo_member_thumb, options);
	        member_name.setText(user.getName());

	        cb.setTag(user);

	        cb.setOnCheckedChangeListener(this);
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
			if (null == buttonView.getTag() || !(buttonView.getTag() instanceof GroupUser))
				return;

			GroupUser user = (GroupUser) buttonView.getTag();

			if (isChecked) {
				// The flag is written on the GroupUser held in memberList. A member loaded with
				// flag 1 and then unticked gets flag 0, and remove finds nothing to drop.
				user.setIsDisableSendMsg(1);
				checkGroupUser.add(user);

			} else {
				user.setIsDisableSendMsg(0);
				checkGroupUser.remove(user);

			}

			setCheckedCount();
		}

	}
		@Override
		protected void onResume() {
			super.onResume();
			// Resets the button, the label and the selection before reloading, so returning from a
			// later screen starts with nothing chosen.
			btn_next.setEnabled(false);
			tv_choose.setText("已选择0人");
			btn_next.setTextColor(0xffb1b1b1);
			checkGroupUser.clear();
			getGroupMemberListByUserState();
		}

		@Override
		public void onGetResult(String requestUrl, String errorCode,
				JSONObject responseObject, int bzError) throws JSONException {
			try {
				// A bzError of 1 or a missing body counts as a network failure; finally still
				// closes the progress dialog after this early return.
				if(bzError==1 || responseObject==null){
					ToastUtil.showToast(mContext, "网络连接出错，请重试...");
					return;
				}
				if("100237".equals(errorCode)){
					// When state isn't 1 and msg is absent, getString throws and the catch shows
					// the network error toast.
					if(responseObject.getInt("state") == 1 || responseObject.getString("msg") == null){
						memberList = JsonUtil.parseObjectList(responseObject.get("users").toString(), GroupUser.class);
						if(memberList!=null && memberList.size()>0){
							member_list.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							// Setting the adapter again after memberList is replaced makes the
							// ListView draw the new list.
							member_list.setAdapter(adapter);
						}else{
							member_list.setVisibility(View.GONE);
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
			}else if(v.getId() == R.id.btn_next){
				// checkGroupUser itself is passed as the Serializable extra; with nothing chosen,
				// only a prompt is shown.
				if(checkGroupUser!=null && checkGroupUser.size()>0){
					//确定禁言名单
					Intent intent=new Intent(mContext,SubmitForbidChatActivity.class);
					intent.putExtra("groupType", groupType);
					intent.putExtra("groupId", groupId);
					intent.putExtra("memberList", (Serializable) checkGroupUser);
					startActivity(intent);
				}else{
					ToastUtil.showToast(mContext, "请先选择要禁言的成员");
				}
			}else if(v.getId() == R.id.relieve_banned){
				//去解除禁言
				Intent intent=new Intent(mContext,RelieveForbidChatActivity.class);
				// Passes the current memberList, which is still null if no list reply has arrived
				// yet.
				intent.putExtra("memberList", (Serializable) memberList);
				intent.putExtra("groupType", groupType);
				intent.putExtra("groupId", groupId);
				startActivity(intent);
			}
		}
		/**
		 * Counts the selected users whose flag is 1. onCheckedChanged sets the flag to 1 whenever
		 * it adds a user, so this normally equals the selection size. For example, ticking three
		 * rows shows 已选择3人, enables the button and turns its text white; at zero the button is
		 * disabled and its text greyed.
		 */
		private void setCheckedCount() {
	        int count = 0;
	        for (GroupUser user : checkGroupUser)
	            if (user.getIsDisableSendMsg() == 1)
	                count++;

	        if (count == 0) {
	            btn_next.setEnabled(false);
	            tv_choose.setText("已选择0人");
	            btn_next.setTextColor(0xffb1b1b1);
	        }
	        else {
	            btn_next.setEnabled(true);
	            tv_choose.setText("已选择" + count + "人");
	            btn_next.setTextColor(0xffffffff);
	        }
	    }
}

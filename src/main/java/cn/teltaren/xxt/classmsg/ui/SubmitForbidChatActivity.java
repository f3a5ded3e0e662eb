/*
 * Lets the user choose how long to mute a list of group members passed in the intent, then sends
 * one batch mute request for all of them. A header holds preset duration radio buttons and the
 * submit button, and it sits above a grid of member avatars. A bottom panel with day, hour and
 * minute pickers sets a custom duration. The radio listener and the panel buttons write the shared
 * disableTime (milliseconds) and disableTimeStr, and submitting and building the local message
 * read them. When the response's result equals 1, the activity stores a local summary message and
 * opens group settings for the group loaded from the contacts database.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.GroupSetActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.CircleImageView;
import cn.teltaren.xxt.view.HeaderGridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitForbidChatActivity extends XXTBaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,IApiCallBack{
	private RadioGroup radioGroup;
	private RadioButton rb1,rb5;
	/**
	 * Milliseconds, kept in step with disableTimeStr: 10 * 60 * 1000 = 600000, matching the
	 * rb_time1 preset.
	 */
	private long disableTime = 10 * 60 * 1000;//默认是10分钟
	private String disableTimeStr = "十分钟";
	private List<GroupUser> groupUserList;
	private HeaderGridView gridView;
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private Animation menuPanelIn;
	private Animation menuPanelOut;
	private View menuLayout;
	private View menuPanel;
	private NumberPicker pickerDay,pickerHour,pickerMinute;
	private String groupId;
	private int groupType;
	private ContactsGroups mContactsGroups = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_forbid_chat);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.showImageOnFail(R.drawable.person_face_img)
		.showStubImage(R.drawable.person_face_img)
		.showImageForEmptyUri(R.drawable.person_face_img)
		.build();
		// initView sets an adapter that reads groupUserList on each call and treats null as empty,
		// so loading the list afterwards in initData still feeds it.
		initView();
		initData();
	}

	private void initData() {
		groupId = getIntent().getStringExtra("groupId");
		groupType = getIntent().getIntExtra("groupType", -1);
		// Unchecked cast; this is null if the extra is missing, which the adapter, submit and
		// message code all handle.
		groupUserList = (List<GroupUser>) getIntent().getSerializableExtra("memberList");
	}

	private void initView() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.submit_forbid_chat_header, null);
		headerView.findViewById(R.id.btn_submit).setOnClickListener(this);
		radioGroup = (RadioGroup) headerView.findViewById(R.id.radio_group);
		rb1 = (RadioButton) headerView.findViewById(R.id.rb_time1);
		rb5 = (RadioButton) headerView.findViewById(R.id.rb_time5);
		// rb5 also has a click listener because onCheckedChanged has no branch for it; clicking it
		// opens the custom panel, and the previous duration stays until confirm.
		rb5.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		gridView = (HeaderGridView) findViewById(R.id.gridview);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		menuPanelIn = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		menuPanelOut = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
		// menuLayout is hidden only when the slide-out ends, so the overlay stays visible during
		// the animation.
		menuPanelOut.setAnimationListener(animationListener);
		menuLayout = findViewById(R.id.menu_layout);
		menuLayout.setOnClickListener(this);
		menuPanel = findViewById(R.id.menu_panel);
		pickerDay = (NumberPicker) findViewById(R.id.picker_day);
		pickerDay.setMinValue(0);
		// Maximum custom duration is 30 days 23 hours 59 minutes, which is 44639 minutes.
		pickerDay.setMaxValue(30);
		pickerHour = (NumberPicker) findViewById(R.id.picker_hour);
		pickerHour.setMinValue(0);
		pickerHour.setMaxValue(23);
		pickerMinute = (NumberPicker) findViewById(R.id.picker_minute);
		pickerMinute.setMinValue(0);
		pickerMinute.setMaxValue(59);
		gridView.addHeaderView(headerView);
		gridView.setAdapter(new DataAdapter());
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb1.setChecked(true) in the reset paths calls back here and writes the same ten-minute
		// values again.
		if (checkedId == R.id.rb_time1) {
			disableTime = 10 * 60 * 1000;
			disableTimeStr = "十分钟";
		} else if (checkedId == R.id.rb_time2) {
			disableTime = 60 * 60 * 1000;
			disableTimeStr = "1小时";
		}else if (checkedId == R.id.rb_time3) {
			disableTime = 12 * 60 * 60 * 1000;
			disableTimeStr = "12小时";
		}else if (checkedId == R.id.rb_time4) {
			// The largest preset, 86400000 ms, still fits in int arithmetic.
			disableTime = 24 * 60 * 60 * 1000;
			disableTimeStr = "1天";
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_submit) {
			// Submitting with an empty member list does nothing, with no message shown.
			// groupUserList comes from the intent and may be null, which also does nothing.
			if (groupUserList != null && groupUserList.size() > 0) {
				DialogUtil.showProgressDialog(mContext,"正在提交...");
				ContactsRequestApi.getInstance().batchForbidChat(mContext, disableTime, groupType,groupId, groupUserList, this);
			}
		} else if (view.getId() == R.id.btn_confirm) {
			int pickDays = pickerDay.getValue();
			int pickHours = pickerHour.getValue();
			int pickeMinutes = pickerMinute.getValue();
			// All pickers at zero count as no custom choice, so the ten-minute preset is restored.
			if (pickDays == 0 && pickHours == 0 && pickeMinutes == 0) {
				rb5.setText("自定义");
				disableTime = 10 * 60 * 1000;
				disableTimeStr = "十分钟";
				rb1.setChecked(true);
			} else {
				String tip1 = "";
				String tip2 = "";
				String tip3 = "";
				tip1 = tip1 + (pickDays == 0 ? "" : pickDays+"天");
				// Hours are always shown once days are non-zero, and minutes once hours are shown:
				// 2d 0h 0m gives "2天0小时0分钟", and 0d 0h 5m gives "5分钟".
				tip2 = tip2 + (pickDays==0?(pickHours==0?"":pickHours+"小时"):pickHours+"小时");
				tip3 = tip3 + (tip2.length()==0?(pickeMinutes==0?"":pickeMinutes+"分钟"):pickeMinutes+"分钟");
				String tip = tip1+tip2+tip3;
				rb5.setText(tip);
				// The 1000L widens the product to long. For example, 1 day 2 h 30 min is 1590 min,
				// times 60000, which gives 95400000 ms.
				disableTime = (pickDays * 60 * 24 + pickHours * 60 + pickeMinutes) * 60 * 1000L;
				disableTimeStr = tip;
			}
			menuPanel.startAnimation(menuPanelOut);
			
		} else if (view.getId() == R.id.btn_cancel || view.getId() == R.id.menu_layout) {
			menuPanel.startAnimation(menuPanelOut);
			rb5.setText("自定义");
			disableTime = 10 * 60 * 1000;
			disableTimeStr = "十分钟";
			rb1.setChecked(true);
		} else if (view.getId() == R.id.rb_time5) {
			// The overlay must be visible before the panel slides in; the out-animation listener
			// hides it again.
			menuLayout.setVisibility(View.VISIBLE);
			menuPanel.startAnimation(menuPanelIn);
		}else if (view.getId() == R.id.btn_back) {
			SubmitForbidChatActivity.this.finish();
		}
	}
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			menuLayout.setVisibility(View.GONE);
		}
	};
	
	private class DataAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (groupUserList==null)?0:groupUserList.size();
		}

		@Override
		public GroupUser getItem(int position) {
			return groupUserList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled cells are reused, and the avatar and name are rebound on every call.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_item_parent_commitee, null);
			}
			CircleImageView groupAvatar = (CircleImageView) convertView.findViewById(R.id.groupmember_avatar);
			TextView groupName = (TextView) convertView.findViewById(R.id.groupmember_name);
			GroupUser groupMember = getItem(position);
			// An empty thumbnail is replaced by a fixed non-empty string before loading. The
			// options use the same default face for stub, empty and failed loads.
			imageLoader.displayImage(StringUtil.isEmpty(groupMember.getAvatarThumb())?"y":groupMember.getAvatarThumb(), groupAvatar,options);
			groupName.setText(groupMember.getName());
			return convertView;
		}
		
	}
	
	@Override
	public void onGetResult(String requestId, String requestName, JSONObject data, int what) throws JSONException {
		try {
			// The progress dialog is closed first, so it closes on success and on every failure
			// branch.
			DialogUtil.closeProgressDialog();
			if (data != null && data.has("result")) {
				// Only result 1 counts as success. Any other value shows the response's msg when
				// present; a missing result shows the generic failure toast.
				if (data.getInt("result") == 1) {
					ToastUtil.showToast(mContext, "禁言成功");
					// The local message is written before navigation, so it uses the duration that
					// was active at submit time.
					insertForbidChatMsg();
					gotoGroupSetActivity();
				} else {
					if(data.has("msg")){
						ToastUtil.showToast(mContext, data.getString("msg"));
					}else{
						ToastUtil.showToast(mContext, "禁言失败");
					}
				}
			}else{
				ToastUtil.showToast(mContext, "禁言失败");
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 返回到群设置界面
	 */
	private void gotoGroupSetActivity() {
		try {
			// If the query throws, mContactsGroups keeps its previous value, which starts as null,
			// and navigation is skipped.
			mContactsGroups = ContactsDBHelper.getInstance(mContext).queryContactsGroupsById(groupId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (mContactsGroups != null) {
			// This activity is not finished, so it stays on the back stack beneath group settings.
			Intent intent = new Intent(getApplicationContext(), GroupSetActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("groups", mContactsGroups);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	
	/**
	 * 禁言消息
	 */
	private void insertForbidChatMsg() {
		// This also covers a null list, so nothing is stored for an empty submission.
		if (groupUserList == null || groupUserList.size() == 0) {
			return;
		}
		StringBuilder senderNames = new StringBuilder();
		for (int i = 0; i < groupUserList.size(); i++) {
			// Each name is quoted and the names are joined with "、". For two members A and B muted
			// for 1 hour, the final content is "A"、"B"被你禁言1小时.
			senderNames.append("\"" + groupUserList.get(i).getName() + "\"");
			if(i!=groupUserList.size()-1){
				senderNames.append("、");
			}
		}
		// append returns the same builder, so taskContent and senderNames are one object.
		StringBuilder taskContent = senderNames.append("被你禁言" + disableTimeStr);
		SendGroupsMsgBean mMsg = new SendGroupsMsgBean();
		mMsg.setContent(taskContent.toString());
		mMsg.setIsReaded(1);
		mMsg.setGroupId(String.valueOf(groupId));
		mMsg.setGroupType(groupType);
		mMsg.setSendType(3);
		// The current user is recorded as the receiver of the notice.
		mMsg.setReceiverId(String.valueOf(role.getUserId()));
		mMsg.setReceiverType(String.valueOf(1));
		mMsg.setDt(System.currentTimeMillis());
		mMsg.setMsgType("1");
		mMsg.setMessageType(25);
		try {
			// A failed insert is only printed; the success toast has already been shown.
			MsgDBHelper.getInstance().insertForbidChatMsg(mMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

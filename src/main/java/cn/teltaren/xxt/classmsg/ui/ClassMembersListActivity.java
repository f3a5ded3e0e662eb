/*
 * Shows the members of one class fetched from the server and lets the viewer lift a chat ban on a
 * member. onCreate reads the class from the intent, initView binds the views, and initData shows a
 * progress dialog and requests the members with this activity as the callback. onGetResult merges
 * the "items" and "notInItems" lists into memberList and binds a new adapter. Tapping a banned
 * member slides up a menu panel tagged with that member, and its relieve button calls
 * releaseForbidChat, which on success clears the member's flag, stores a local notice message and
 * sets RESULT_OK.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.classmsg.ClassMemberBean;
import cn.teltaren.xxt.classmsg.adapter.ClassMembersListAdapter;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级成员信息列表页面
 */
public class ClassMembersListActivity extends XXTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {
	private ImageView btnBack;
	private ScrollView scrollView;
	private NoScrollListView memberListView;
	private TextView btnModify;
	private TextView memberCount;
	private View menuPanel, menuLayout;
	private ClassMembersListAdapter membersListAdapter;
	private Animation menuPanelIn;
	private Animation menuPanelOut;
	// 班级id
	private long classId;
	// 班级名称
	private String className;
	/**
	 * 班级类型
	 */
	private int groupType;
	/**
	 * Members parsed from "notInItems"; they are appended to memberList, so list positions cover
	 * both groups.
	 */
	private List<ClassMemberBean> notinMemberList = new ArrayList<ClassMemberBean>();
	/**
	 * Backs the adapter and is indexed by position in onItemClick, so it must stay the same
	 * instance the adapter holds; each load replaces it before the adapter is rebuilt.
	 */
	private List<ClassMemberBean> memberList = new ArrayList<ClassMemberBean>();
	private boolean isModify = false;

	private SharedPreferences sp = null;
	private boolean isInvite = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classinfo_members_list_activity);
		// Missing extras give groupType -1 and classId 0.
		this.groupType = this.getIntent().getIntExtra("groupType", -1);
		this.classId = this.getIntent().getLongExtra("classId", 0);
		this.className = this.getIntent().getStringExtra("className");
		// Private preferences file that stores a per-user invited flag, read in initView and
		// written in the "100211" result branch.
		sp = this.getSharedPreferences("classMembersInvite.xml", Context.MODE_PRIVATE);
		// initView must run before initData, because the result callback writes into the views it
		// looks up.
		initView();
		initData();

	}

	private void initData() {
		// The dialog is closed in the finally block of onGetResult, whatever the outcome.
		DialogUtil.showProgressDialog(this, "正在加载...");
		ContactsRequestApi.getInstance().getClassMembers(this, classId, this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		menuPanelIn = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		menuPanelOut = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
		// Only the slide-out animation has the listener, so the overlay is hidden only after the
		// panel has slid away.
		menuPanelOut.setAnimationListener(animationListener);
		// Key built from the area abbreviation, user type and user id, for example
		// "AB_2_123_invited", so each account keeps its own flag.
		String invitekey = role.getAreaAbb()+"_"+role.getUserType()+"_"+role.getUserId()+"_"+"invited";
		isInvite = sp.getBoolean(invitekey, false);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnModify = (TextView) findViewById(R.id.txt_modify);
		menuLayout = findViewById(R.id.menu_layout);
		menuLayout.setOnClickListener(this);
		menuPanel = findViewById(R.id.menu_panel);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_relieve).setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scorll_view);
		memberCount = (TextView) findViewById(R.id.member_count);
		memberListView = (NoScrollListView) findViewById(R.id.member_list);
		memberListView.setOnItemClickListener(this);
		// The modify entry shows only for sub-role type 5 and only when the role's own class is
		// the class on this page.
		if(role != null && role.getSubRoleType() == 5 && role.getClassId() == classId){
			btnModify.setVisibility(View.VISIBLE);
			btnModify.setOnClickListener(this);
		}else{
			btnModify.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 插入一条解除禁言的本地消息
	 * @param userName
	 */
	private void insertForbidChatMsg(String userName) {
		// Builds an already-read local message addressed to the current user and stamped with the
		// current time; a database failure is only printed, so the ban release itself still counts
		// as done.
		SendGroupsMsgBean sendGroupMsg = new SendGroupsMsgBean();
		sendGroupMsg.setContent(userName + " 被你解除禁言");
		sendGroupMsg.setIsReaded(1);
		sendGroupMsg.setGroupId(String.valueOf(classId));
		sendGroupMsg.setGroupType(groupType);
		sendGroupMsg.setSendType(3);
		sendGroupMsg.setReceiverId(String.valueOf(role.getUserId()));
		sendGroupMsg.setReceiverType(String.valueOf(1));
		sendGroupMsg.setDt(System.currentTimeMillis());
		sendGroupMsg.setMsgType("1");
		sendGroupMsg.setMessageType(25);
		try {
			MsgDBHelper.getInstance().insertForbidChatMsg(sendGroupMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解除某个成员的禁言
	 * 
	 * @param bean
	 */
	private void releaseForbidChat(ClassMemberBean bean) {
		if (bean != null) {
			List<Long> ids = new ArrayList<Long>();
			ids.add(Long.valueOf(bean.getUserId()));
			DialogUtil.showProgressDialog(mContext, "处理中...");
			ContactsRequestApi.getInstance().releaseForbidChat(mContext, groupType, String.valueOf(classId), ids, new IApiCallBack() {

				@Override
				public void onGetResult(String type, String code, JSONObject info, int reqType) throws JSONException {
					try {
						DialogUtil.closeProgressDialog();
						// Success needs reqType 0, a "result" field and result equal to 1; any
						// other reply shows the server's "msg" when there is one.
						if (info != null && reqType == 0 && info.has("result")) {
							if (info.getInt("result") == 1) {
								ToastUtil.showToast(mContext, "解除禁言成功");
								insertForbidChatMsg(bean.getUserName());
								// The bean is the same object held in memberList, so changing it
								// in place and notifying the adapter refreshes the row without
								// reloading.
								bean.setIsDisabled(0);
								membersListAdapter.notifyDataSetChanged();
								// Tells the calling screen that a member's state changed.
								setResult(RESULT_OK);
							} else {
								if (info.has("msg")) {
									ToastUtil.showToast(mContext, info.getString("msg"));
								}
							}
						} else {
							if (info != null && info.has("msg")) {
								ToastUtil.showToast(mContext, info.getString("msg"));
							} else {
								// Generic failure toast when there is no reply or it carries no
								// "msg".
								ToastUtil.showToast(mContext, "操作失败");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		} else if (id == R.id.txt_modify) {
			final AlertDialog  modifyDalog = new AlertDialog.Builder(mContext).create();
			modifyDalog.show();
			Window window = modifyDalog.getWindow();
			// The custom layout is put on the window after show(), replacing the dialog's default
			// content.
			window.setContentView(R.layout.public_no_title_multi_msg_dialog);
		    TextView content1 =(TextView)window.findViewById(R.id.public_no_title_content1);
		    TextView content2 =(TextView)window.findViewById(R.id.public_no_title_content2);
		    TextView submit =(TextView)window.findViewById(R.id.public_no_title_submit);
		    LinearLayout  multibtnLayout = (LinearLayout)window.findViewById(R.id.multi_btn_layout);
		    content1.setMovementMethod(ScrollingMovementMethod.getInstance());
		    content1.setText("管理成员");
		    content2.setMovementMethod(ScrollingMovementMethod.getInstance());
		    content2.setText("请使用和教育WEB端进行管理");
		    submit.setText("好");
		    // Hides the row of several buttons so only the single confirm button remains.
		    multibtnLayout.setVisibility(View.GONE);
		    submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					modifyDalog.dismiss();	
				}
			});
		} else if (id == R.id.menu_layout || id == R.id.btn_cancel) {
			// Tapping the dim overlay or cancel plays the slide-out; the animation listener then
			// hides menuLayout.
			menuPanel.startAnimation(menuPanelOut);
		} else if (id == R.id.btn_relieve) {
			menuPanel.startAnimation(menuPanelOut);
			// The tag is the member stored by onItemClick when the panel was opened.
			if (menuPanel.getTag() != null && menuPanel.getTag() instanceof ClassMemberBean) {
				releaseForbidChat((ClassMemberBean) menuPanel.getTag());
			}
		}
	}
	
	

	@Override
	public void onGetResult(String type, String code, JSONObject info, int reqType) {
		try {
			if (reqType != 1 && info != null ) {
				if ("100215".equals(code)) {
					memberList.clear();
					notinMemberList.clear();
					// If state is not 1 and info has no "msg", getString throws a JSONException,
					// so the catch shows the network error toast.
					if (info.getInt("state") == 1 || info.getString("msg") == null) {
						if (info.has("items")) {
							memberList = JsonUtil.parseObjectList(info.getString("items"), ClassMemberBean.class);
						}

						if (info.has("notInItems")) {
							notinMemberList = JsonUtil.parseObjectList(info.getString("notInItems"), ClassMemberBean.class);
						}
						// The count includes both groups, for example 30 items and 2 notInItems
						// give 32 members.
						memberList.addAll(notinMemberList);
						membersListAdapter = new ClassMembersListAdapter(this, classId, memberList, this.memberCount);
						memberListView.setAdapter(membersListAdapter);
						memberCount.setText(String.format(getResources().getString(R.string.classinfo_members_count), memberList.size()));
						// Returns the outer scroll view to the top after the list is rebound.
						scrollView.fullScroll(ScrollView.FOCUS_UP);
					} else {
						ToastUtil.showToast(mContext, info.getString("msg"));
					}
				}else if("100211".equals(code)){
					if(info.getInt("state") == 1){
						ToastUtil.showToast(mContext, "邀请成功");
						String invitekey = role.getAreaAbb()+"_"+role.getUserType()+"_"+role.getUserId()+"_"+"invited";
						SharedPreferences.Editor editor = sp.edit();
						// Stores the invited flag under the same key that initView reads into
						// isInvite.
						editor.putBoolean(invitekey, true);
						editor.commit();
					}else{
						ToastUtil.showToast(mContext, info.getString("msg"));
					}
				}
			} else {
				ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			}
		} catch (Exception e) {
			ToastUtil.showToast(mContext, "网络连接出错，请重试...");
			e.printStackTrace();
		} finally {
			// Runs on every path, including exceptions, so the loading dialog never stays open.
			DialogUtil.closeProgressDialog();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ClassMemberBean bean = null;
		// Only clicks from the member list resolve a bean, and the position maps straight into
		// memberList.
		if (adapterView == memberListView) {
			bean = memberList.get(position);
		}
		// The release menu opens only for members whose userType is not 1 and who are currently
		// banned (isDisabled equal to 1).
		if (bean != null && bean.getUserType() != 1 && bean.getIsDisabled() == 1) {
			menuLayout.setVisibility(View.VISIBLE);
			menuPanel.startAnimation(menuPanelIn);
			menuPanel.setTag(bean);
		}
	}
	
	private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Hiding the overlay at the end, rather than at the start, lets the panel visibly
			// slide out first.
			menuLayout.setVisibility(View.GONE);
		}
	};

}

/*
 * Lets a teacher submit a leave request for selected students' parents and lists earlier requests
 * in a pull-to-refresh list whose header holds the form. onCreate either asks for the teacher's
 * class id, whose reply (cmd 100129) then loads the list, or loads the list directly. Receivers
 * come back from ContactsParentActivity through ShareData and are turned into userIds in onResume.
 * Start and end times come from DateAndTimePickerActivity through onActivityResult, and the reason
 * is capped by calculateLength. onClick validates and submits, and onGetResult dispatches by cmd:
 * 100128 submit result, 100124 list page, 100129 class id.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.TeacherHelpAskLeaveListAdapter;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.attendance.DateAndTimePickerActivity;
import cn.teltaren.xxt.view.HighlightImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师代学生家长请假
 */
public class TeacherHelpAskLeaveActivity extends XXTBaseActivity implements TextWatcher,
		android.view.View.OnClickListener, IApiCallBack {

	/**
	 * Direction codes for getAsk4LeaveList; kept in refreshAction so onGetResult knows whether to
	 * replace the list or append to it.
	 */
	private static final int PULL_REFRESH = 1;
	private static final int PUSH_MORE = 2;

	/**
	 * Request code for the picker, also passed to updateSeleTime as the type meaning start time.
	 */
	private static final int FROM_LEAVE_DATA = 0;

	private static final int END_LEAVE_DATA = 1;

	private static long time = 0; // 用于记录获取考勤记录时间

	private int seleTimeType = 0; // 选择时间类型：0表示开始时间、1表示结束时间

	/**
	 * Static, so shared by all instances; -1 means unset, and any value of 0 or less fails submit
	 * validation.
	 */
	private static long currFromTime = -1; // 开始时间

	private static long currEndTime = -1; // 结束时间

	private RelativeLayout seleParentLayout; // 选择发送短信的家长

	/**
	 * Measured with calculateLength, where ASCII characters count as half.
	 */
	private static final int MAX_COUNT = 250; // 请假理由最大可输入长度

	private String userPhone; // 已选接收人

	private TextView parent_receivers;
	private EditText sendContent;
	private TextView sendContentSize;
	private Button sendmsg_btn;
	private HighlightImageView addcontacts_btn;
	private ImageView back;

	private Intent intent;

	private TextView title_text; // 标题

	private ContactsInformation userDetails;

	/**
	 * Comma-joined ids with a trailing comma, e.g. "12,34,"; rebuilt in onResume.
	 */
	private String userIds = "";// 存放所有所选的学生家长Id
	private BaseApplication application;
	private TextView title;

	/**
	 * Saved in afterTextChanged so trimming works backward from the cursor.
	 */
	private int editStart; // 编辑框记录光标的位置
	private int editEnd;

	/** 上次点击确定按钮时间 */
	private long lastClick;

	private Context mContext;

	/** 选择联系人 */
	private ContactsGroups groups;
	private List<ContactsInformation> listContacts;

	/**
	 * Rebuilt on every onResume; its size is the count shown in the receiver label.
	 */
	private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();

	private PullToRefreshListView pulllistview;
	private TeacherHelpAskLeaveListAdapter adapter;
	private ListView askLeaveList;
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean>();
	// 设置每页显示数量
	private int pageSize = 10;
	private TextView txt_start_time;
	private TextView txt_end_time;

	/**
	 * Stays -1 until the first list request.
	 */
	private int refreshAction = -1;
	// 所带班级Id
	private String classId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_ask_leave_management);
		initView();
		// Closed by closeDialog at the end of onGetResult.
		showDialog("正在获取数据...");
		// An empty or null id means the class id is requested first; the list load is chained from
		// that reply.
		classId = BaseApplication.getClassId();
		if (classId == null || classId.equals("")) {
			// 获取所在班级Id
			getManageClassId();
		} else {// 获取请假列表
			getAsk4LeaveList(PULL_REFRESH);
		}
	}

	/**
	 * 设置head信息
	 */
	private void setListHead() {
		View view = this.getLayoutInflater().inflate(
				R.layout.teacher_help_ask_leave, null);
		askLeaveList.addHeaderView(view, null, false);
		askLeaveList.setAdapter(adapter);
		// 选择发送短信的家长Layout
		seleParentLayout = (RelativeLayout) findViewById(R.id.send_sms_receiver_layout);
		// 开始时间时间
		txt_start_time = (TextView) findViewById(R.id.edit_start_time);
		// 结束时间
		txt_end_time = (TextView) findViewById(R.id.edit_end_time);
		// 请假理由
		sendContent = (EditText) findViewById(R.id.leave_edit_content);
		// Places the cursor after any text already in the field.
		sendContent.setSelection(sendContent.length());
		// 接收家长
		parent_receivers = (TextView) findViewById(R.id.send_sms_receiver);
		// 还可输入
		sendContentSize = (TextView) findViewById(R.id.leave_edit_word_count);

		// 发送按钮
		sendmsg_btn = (Button) findViewById(R.id.btn_submit);
		// 添加家长、学生
		addcontacts_btn = (HighlightImageView) findViewById(R.id.add_contacts_btn);
		// 按钮事件
		addcontacts_btn.setOnClickListener(this);
		sendmsg_btn.setOnClickListener(this);
		txt_start_time.setOnClickListener(this);
		txt_end_time.setOnClickListener(this);
		seleParentLayout.setOnClickListener(this);

		// 输入框变化监听
		sendContent.addTextChangedListener(this);

		// 更新剩余可输入多少
		setLeftCount();
	}

	private void initView() {
		mContext = this;
		application = (BaseApplication) getApplicationContext();
		back = (ImageView) findViewById(R.id.parent_ask_leave_back);
		title = (TextView) findViewById(R.id.attendance_title);
		title.setText("代学生请假");
		// 展示数据
		pulllistview = (PullToRefreshListView) findViewById(R.id.parent_ask_leave_history_list);
		// 设置拉动刷新模式
		pulllistview.setMode(PullToRefreshBase.Mode.BOTH);
		// Pulling down reloads the first page, and pulling up appends the next page.
		pulllistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAsk4LeaveList(PUSH_MORE);
			}

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getAsk4LeaveList(PULL_REFRESH);
			}

		});
		// Must be set before setListHead, which adds the header and adapter to this list.
		askLeaveList = pulllistview.getRefreshableView();
		adapter = new TeacherHelpAskLeaveListAdapter(this, list);
		setListHead();
	}

	/**
	 * Every branch asks for type 4 and pageSize items; a refresh starts from 0, while push-more
	 * passes the last loaded item's getDt() as the cursor, so "500" is sent as 500.
	 */
	final void getAsk4LeaveList(int direction) {

		if (direction == PULL_REFRESH) {
			refreshAction = PULL_REFRESH;
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this,
					4, 0, 0, 0, pageSize);
		} else if (direction == PUSH_MORE) {
			refreshAction = PUSH_MORE;
			// With an empty list, "0" makes push-more fetch the same first page as a refresh.
			String dt = "0";
			if ((list != null) && (list.size() > 0)) {
				dt = list.get(list.size() - 1).getDt();
			}
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this,
					4, 0, 0, Long.parseLong(dt), pageSize);
		} else {
			// 获取请假列表
			DialogUtil.showProgressDialog(this, "正在查询列表，请稍候...");
			// Any other direction shows a cancelable dialog and leaves refreshAction unchanged, so
			// onGetResult follows the previous action.
			DialogUtil.setDialogCancelable(true);
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this,
					4, 0, 0, 0, pageSize);
		}
	}

	/**
	 * 获取所在班级Id
	 */
	private void getManageClassId() {
		// The reply arrives as cmd 100129 in onGetResult.
		AttendanceRequestApi.getInstance().getClassTeacherManageClassId(this,
				this);
	}

	/**
	 * Reloads the first page after a successful submission.
	 */
	public void getData() {
		getAsk4LeaveList(PULL_REFRESH);
	}

	@Override
	public void onClick(View v) {
		// The add button and the receiver row both open the contacts picker, but only after
		// classId is known.
		if (v.getId() == R.id.add_contacts_btn
				|| v.getId() == R.id.send_sms_receiver_layout) {
			KeyboardUtility.closeKeyboard(this);
			if (classId == null || classId.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "获取所带班级失败");
			} else {
				// 跳转至选择接收人页面
				intent = new Intent(getApplicationContext(),
						ContactsParentActivity.class);
				Bundle b = new Bundle();
				b.putString("isaddgroup", "2"); // 1表示联系人列表，2表示发送家长短信
				b.putString("classId", classId);
				b.putInt("formIdentify", 1); // 1表示发送短信
				b.putInt("groupType", 2); // 1、老师创建的群组，2、家长创建的群组
				intent.putExtras(b);
				// The chosen contacts come back through ShareData and are read in onResume.
				startActivity(intent);
			}

		} else if (v.getId() == R.id.edit_start_time) { // 开始时间
			intent = new Intent(this, DateAndTimePickerActivity.class);
			// onActivityResult routes the picked time by this request code.
			this.startActivityForResult(intent, FROM_LEAVE_DATA);

		} else if (v.getId() == R.id.edit_end_time) { // 结束时间
			intent = new Intent(this, DateAndTimePickerActivity.class);
			this.startActivityForResult(intent, END_LEAVE_DATA);

		} else if (v.getId() == R.id.btn_submit) { // 发送按钮

			// Taps within 1000 ms of the previous accepted tap are ignored.
			if (System.currentTimeMillis() - lastClick <= 1000)
				return;
			lastClick = System.currentTimeMillis();
			KeyboardUtility.closeKeyboard(this);

			String leadReceiver = parent_receivers.getText().toString(); // 接收人
			String content = sendContent.getText().toString(); // 内容
			// Checks run in order: reason, receivers, start time, end time, end after start, then
			// sensitive words; the first failure shows a toast and stops the submission.
			if (content == null || content.length() <= 0) {
				ToastUtil.showToast(getApplicationContext(), "请填写请假理由！");
			} else if ((userIds == null) || (userIds.length() <= 0)
					|| userIds.equals("")) {
				ToastUtil.showToast(getApplicationContext(), "请选择须请假的学生家长！");
			} else {
				if (currFromTime <= 0) {
					ToastUtil.showToast(getApplicationContext(), "请填写请假起始时间！");
				} else if (currEndTime <= 0) {
					ToastUtil.showToast(getApplicationContext(), "请填写请假结束时间！");
				} else if (currEndTime <= currFromTime) {
					ToastUtil.showToast(getApplicationContext(), "结束时间须大于开始时间！");
				} else {
					if (application.isContainSensitive(back, content)) {
						ToastUtil.showToast(getApplicationContext(), "正文中含有敏感字符，请修改！");
						return;
					}
					// 提交代请假请求
					DialogUtil.showProgressDialog(this, "正在请假，请稍候...");
					DialogUtil.setDialogCancelable(true);
					// The reply arrives as cmd 100128.
					AttendanceRequestApi.getInstance().TeacherHelpAskLeave(
							this, this, classId, content, currFromTime,
							currEndTime, userIds);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared and rebuilt on each resume, so returning from the picker replaces the selection
		// instead of adding to it.
		receiversList.clear();
		groups = ShareData.getInstance().getContactsGroups();
		StringBuffer buffer = new StringBuffer();
		if (groups != null) {
			listContacts = groups.getContactsGroupsList();
			// Reset only when a group exists; with no group, the previous userIds are kept.
			userIds = "";
			if (listContacts != null) {
				for (ContactsInformation contactsInformation : listContacts) {
					buffer.append(contactsInformation.getName() + ";");
					RequestReceiverBean bean = new RequestReceiverBean();
					bean.setUserId((int) contactsInformation.getId());
					bean.setUserType(contactsInformation.getType());
					bean.setReceiverurl(contactsInformation.getAvatarThumb());
					receiversList.add(bean);
					// Both branches append the id and a comma, so ids 12 then 34 give "12,34,".
					if (!userIds.equals("")) {
						userIds += contactsInformation.getId() + ",";
					} else {
						userIds = contactsInformation.getId() + ",";
					}
				}
			}
		}
		if (!StringUtil.isEmpty(buffer.toString())) {
			// With two names A and B the label reads "A;B;...等2人".
			parent_receivers.setText(buffer.toString() + "..." + "等"
					+ receiversList.size() + "人");
			// The button is refreshed only when at least one name was collected.
			updateSubmitBtn();
		} else {
			parent_receivers.setText("");
		}
		userPhone = buffer.toString();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared selection so the next opening starts empty.
		ShareData.getInstance().cleanGroup();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The selection is saved first because the trimming loop moves backward from it.
		editStart = sendContent.getSelectionStart();
		editEnd = sendContent.getSelectionEnd();

		// 先去掉监听器，否则会出现栈溢出
		sendContent.removeTextChangedListener(this);
		// Deletes the character before the cursor on each pass until the length is 250 or less, so
		// pasted overflow is cut from its end.
		while (calculateLength(s.toString()) > MAX_COUNT) { // 当输入字符个数超过限制的大小时，进行截断操作
			s.delete(editStart - 1, editEnd);
			editStart--;
			editEnd--;
		}
		sendContent.setSelection(editStart);

		// 恢复监听器
		sendContent.addTextChangedListener(this);

		setLeftCount();

		updateSubmitBtn();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// 计算输入长度，ASCII字符按半个计算
	private long calculateLength(CharSequence c) {
		// Characters with codes 1 to 126 count 0.5 and all others count 1, then the total is
		// rounded, e.g. "ab汉" gives 0.5+0.5+1 = 2 and "abc" gives 1.5, which rounds to 2.
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	// 计算剩余可输入汉字数量，并显示出来
	private void setLeftCount() {
		// Ten Chinese and five ASCII characters give 12.5, which rounds to 13, so the label shows
		// "237/250".
		sendContentSize
				.setText(String.valueOf((MAX_COUNT - getInputCount())) + "/"
						+ MAX_COUNT);
	}

	private long getInputCount() {
		return calculateLength(sendContent.getText().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取选择开始时间、结束时间地方的选择信息，0表示开始、1表示结束
		if (requestCode == FROM_LEAVE_DATA) {
			// resultCode is not checked; a null data intent leaves the times unchanged because
			// updateSeleTime skips it.
			updateSeleTime(data, FROM_LEAVE_DATA);// 获取开始时间
		} else if (requestCode == END_LEAVE_DATA) {// 结束时间
			updateSeleTime(data, END_LEAVE_DATA);
		}
	}

	private void updateSeleTime(Intent data, int type) {
		// data is null when the picker returns without a result.
		if (data != null) {
			Bundle bundle = data.getExtras();
			// 获取返回的时间
			long retTiem = bundle.getLong("dt");
			// 更新外面的显示信息
			if (retTiem > 0) { // 时间大于0时有效
				// 0 equals FROM_LEAVE_DATA.
				if (type == 0) { // 开始时间
					currFromTime = retTiem;
					txt_start_time.setText("" + DateUtil.getYyMmDdHH(retTiem));
				} else if (END_LEAVE_DATA == type) {// 结束时间
					currEndTime = retTiem;
					txt_end_time.setText("" + DateUtil.getYyMmDdHH(retTiem));
				}
				// 提示结束时间须大于开始时间
				if (currFromTime >= currEndTime && currFromTime > 0
						&& currEndTime > 0) {
					// Only warns; the submit check also rejects this case.
					ToastUtil.showToast(getApplicationContext(),
							"结束时间请迟于起始时间！");
				}

				// 更新按钮
				updateSubmitBtn();
			}
		}
	}

	@Override
	public void onGetResult(String url, String tag, JSONObject jo,
			int resultCode) {
		// The refresh indicator is stopped for every reply, including submit and class id replies.
		if (pulllistview != null) {
			pulllistview.onRefreshComplete();
		}
		// resultCode 1 is a network failure; other non-zero codes, and cmd -1, fall through
		// silently to closeDialog.
		if (resultCode == 1) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		} else {
			try {
				if (jo != null && jo.getInt("cmd") != -1 && resultCode == 0) {
					int cmd = jo.getInt("cmd"); // 获取协议号
					if (cmd == 100128) {
						// On success the form is cleared and the first page reloaded; the server's
						// msg is shown either way.
						if (!jo.isNull("state") && jo.getInt("state") == 1) { // 请假成功
							cleanInputData();
							getData();
						}
						ToastUtil.showToast(getApplicationContext(),
								jo.getString("msg"));
					} else if (cmd == 100124) {
						Ask4LeaveList data = JsonUtil.parseObject(
								jo.toString(), Ask4LeaveList.class);
						if (data == null || data.getItems() == null
								|| data.getItems().size() < 0) {
							closeDialog();
							return;
						}
						ArrayList<Ask4LeaveListBean> items = data
								.getItems();
						// A refresh replaces the list, while push-more appends to it.
						if (refreshAction == PULL_REFRESH) {
							list.clear();
						}
						list.addAll(items);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
					} else if (cmd == 100129) {
						if (!jo.isNull("id")) {
							// If the reply has no id, classId keeps its value, but the list is
							// still requested.
							classId = jo.getString("id");
						} else {
							ToastUtil.showToast(getApplicationContext(),
									"获取所带班级失败");
						}
						// 获取请假列表
						getAsk4LeaveList(PULL_REFRESH);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Closes the dialog shown in onCreate on every reply path except the early return for an
		// empty list.
		closeDialog();
	}

	/**
	 * 更新提交按钮
	 */
	private void updateSubmitBtn() {
		// Picks btn_known when every submit check except the sensitive-word test passes, otherwise
		// btn_reject; only the background changes, and clicks are still accepted.
		String content = sendContent.getText().toString();
		if (!(content == null || content.length() <= 0
				|| (userIds == null || userIds.length() <= 0)
				|| userIds.equals("") || currFromTime <= 0 || currEndTime <= 0 || currEndTime <= currFromTime)) {
			sendmsg_btn.setBackgroundResource(R.drawable.btn_known);
		} else {
			sendmsg_btn.setBackgroundResource(R.drawable.btn_reject);
		}
	}

	/**
	 * 清空输入框显示数据
	 */
	private void cleanInputData() {
		// Only the label is cleared; userIds and receiversList keep their values.
		parent_receivers.setText("");
		sendContent.setText("");
		txt_start_time.setText("");
		txt_end_time.setText("");
		// -1 marks both times as unset, so submitting asks for them again.
		currFromTime = -1;
		currEndTime = -1;
		updateSubmitBtn();
	}
}

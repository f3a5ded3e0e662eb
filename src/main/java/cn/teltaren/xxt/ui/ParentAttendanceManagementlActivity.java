/*
 * Lets a parent submit a leave request and browse past requests in one pull-to-refresh list, whose
 * header holds the reason, password and start/end time inputs. onCreate wires the list, inflates
 * the header and loads the first page. Pulling down reloads from the start, and pulling up asks
 * for the next page keyed by the last item's dt. Chosen times come back from a picker activity and
 * are kept in the static currFromTime/currEndTime, which both submit validation and
 * updateSubmitBtn read. Replies to both requests arrive in onGetResult, which closes the progress
 * dialog, ends the refresh animation and branches on the reply's cmd.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.Mode;
import cn.teltaren.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import cn.teltaren.widget.pulltorefresh.PullToRefreshListView;
import cn.teltaren.xxt.adapter.ParentAskLeaveHistoryListAdapter;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.Ask4LeaveListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.ui.attendance.DateAndTimePickerActivity;
import cn.teltaren.xxt.widget.DatePickerDialog;
import cn.teltaren.xxt.widget.DatePickerDialog.OnDatePickerOperationListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 家长端请假
 */
public class ParentAttendanceManagementlActivity extends XXTBaseActivity
		implements OnClickListener, IApiCallBack, OnDatePickerOperationListener {

	/**上下文*/
	private Context mContext;
	private Intent intent;
	/** 返回 */
	private ImageView back;
	/**上次点击时间 */
	private long lastClick;
	/** 输入文字最大长度 */
	private static final int CONTEXT_MAX_COUNT = 500;
	
	private Button submitBtn;
	private PullToRefreshListView pulllistview; //历史记录的listview 
	/** 起始日期 */
	private TextView txt_start;
	/** 结束日期 */
	private TextView txt_end;
	/** 选择的起始结束时间类型(0-起始，1-结束) */
	private int seleTimeType = 0;
	/** 编辑内容 */
	EditText content;
	/** 密码 */
	EditText password;
	/** 限制数字 */
	private TextView contentCount;
	/** 日期控件 */
	private DatePickerDialog datePickerDialog;
	/** 初始日期 */
	private long initDate;
	/** 日期 */
	private static long time = 0L;
	/** 起始日期 */
	private static long currFromTime = -1L;
	/** 结束日期 */
	private static long currEndTime = -1L;
	
	private ListView askLeaveList;
	
	private List<Ask4LeaveListBean> list = new ArrayList<Ask4LeaveListBean> ();
	
	private ParentAskLeaveHistoryListAdapter  adapter;//历史请假列表
	
	private BaseApplication application;
	private TextView txt_ask_leave_management;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * which time field the picker result belongs to.
	 */
	private static final int  FROM_LEAVE_DATA = 0;//选择开始时间
	private static final int END_LEAVE_DATA = 1;//选择截止时间
	/** 每页的条数 */
	private int pageSize = 10;
	private final static int PULL_REFRESH = 1;//下拉刷新数据
	private final static int PUSH_MORE = 2;//上滑刷新分页数据
	/**
	 * Records which load is outstanding so onGetResult knows whether to replace the list
	 * (PULL_REFRESH) or append to it (PUSH_MORE).
	 */
	private int refreshAction = -1;//刷新数据动作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields are static, so a value chosen on an earlier visit to this screen would
		// still be there; resetting them keeps an old selection from passing validation.
		currFromTime = -1L;
		currEndTime = -1L;
		setContentView(R.layout.parent_ask_leave_management);
		// Order matters: initView's setListHead adds the header to askLeaveList, which is only
		// assigned here, and getData needs the adapter created in initView.
		findViewById();
		initView();
		getData();
	}

	private void findViewById() {
		
		mContext = this;
		back = (ImageView) this.findViewById(R.id.parent_ask_leave_back);
		pulllistview = (PullToRefreshListView) this.findViewById(R.id.parent_ask_leave_history_list);
		// 设置模式
		pulllistview.setMode(Mode.BOTH);
		//设置监听器
		pulllistview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					//获取历史请假列表上提刷新
					getAsk4LeaveList(PUSH_MORE);
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//获取历史请假列表下拉刷新
				getAsk4LeaveList(PULL_REFRESH);
			}
		});
		// The inner ListView gets the header view and the adapter; the wrapper only handles the
		// pull gestures.
		askLeaveList = pulllistview.getRefreshableView();
		
		datePickerDialog = new DatePickerDialog(this);
		// 设置日期选择弹出框操作监听
		datePickerDialog.setOperationListener(this);
	}
	
	private void setListHead(){
		View head = getLayoutInflater().inflate(R.layout.parent_ask_leave_management_top, null);
		content = (EditText) head.findViewById(R.id.leave_edit_content);
		password = (EditText) head.findViewById(R.id.edit_login_pwd);
		txt_start = (TextView) head.findViewById(R.id.edit_start_time);
		txt_end = (TextView) head.findViewById(R.id.edit_end_time);
		contentCount = (TextView) head.findViewById(R.id.leave_edit_word_count);
		submitBtn = (Button) head.findViewById(R.id.btn_submit);
		// 给控件设置监听
		setListener();
		// The header is added with isSelectable false so taps on it are not list item clicks; on
		// older Android versions a header must be added before setAdapter.
		askLeaveList.addHeaderView(head,null,false);
		askLeaveList.setAdapter(adapter);
	}

	private void initView() {
		application = (BaseApplication) getApplicationContext();
		// The adapter wraps the same list object that onGetResult clears and fills, so those
		// changes show after notifyDataSetChanged.
		adapter = new ParentAskLeaveHistoryListAdapter(this, list);
		setListHead();
	}

	/**
	 * 获取请假历史列表
	 */
	public void getData() {
		
		getAsk4LeaveList(PULL_REFRESH);
	}
	//家长发起请假
	private void ask4Leave(String context,String psw){
		DialogUtil.showProgressDialog(this,
				"正在请假，请稍候...");
		DialogUtil.setDialogCancelable(true);
		// Sends the reason, password and the two stored times; the reply comes back to onGetResult
		// because this activity is passed as the callback.
		AttendanceRequestApi.getInstance().ParentLaunchAskLeave(this, this, context,
				psw, currFromTime, currEndTime);
	}
	/**
	 * 获取请假历史列表
	 */
	final void getAsk4LeaveList(int data) {
		if(data == PULL_REFRESH){
			refreshAction = PULL_REFRESH;
			// Offset 0 asks for the newest pageSize (10) records.
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this, 3, 0, 0,0, pageSize);	
		}else if(data == PUSH_MORE){
			refreshAction = PUSH_MORE;
			// With an empty list the offset stays "0", so a pull-up then behaves like a fresh
			// load; Long.parseLong needs dt to be a decimal number string.
			String dt ="0";
			if(list != null && list.size() >0){
				//以最后一条记录的 dt 作为分页参数
				 dt = list.get(list.size()-1).getDt();
			}
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this, 3, 0, 0, Long.parseLong(dt), pageSize);	
		}else{
			DialogUtil.showProgressDialog(this,
					"正在查询列表，请稍候...");
			DialogUtil.setDialogCancelable(true);
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this, 3, 0, 0,0,pageSize);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	// 给控件设置监听
	private void setListener() {
		txt_start.setOnClickListener(this);
		txt_end.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		content.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				selectionStart = content.getSelectionStart();
				selectionEnd = content.getSelectionEnd();
				// After every edit the remaining-character counter and the submit button's look
				// are both refreshed.
				setCountTextView();
				updateSubmitBtn();
			}
		});
		
		password.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				selectionStart = password.getSelectionStart();
				selectionEnd = password.getSelectionEnd();
				// The password only affects whether the form is complete, so there is no counter
				// to update.
				updateSubmitBtn();
			}
		});
	}
	
	/**
	 * 设置输入数量显示
	 */
	final void setCountTextView() {
		// Shows characters remaining, not typed: with 120 characters entered the label reads
		// "380/500".
		contentCount.setText(String.valueOf(CONTEXT_MAX_COUNT
				- this.getTitleCount())
				+ "/500");
	}

	/**
	 * 获取介绍输入的字数
	 * 
	 * @return
	 */
	private long getTitleCount() {
		return calculateLength(content.getText().toString());
	}

	/** 
	  * 计算字符数，每个字符计为一
	  */  
	private int calculateLength(String chars) {  
			// Counts each UTF-16 char once, so the result equals chars.length(); "请假" gives 2.
			int len = 0;  
			char[] c = chars.toCharArray();  
			for (int i = 0; i < c.length; i++) {  
				len++;  
			}  
		return len;  
	}  
			
	@Override
	public void onGetResult(String path, String errorString, JSONObject json,
			int requestCode) {
		int cmd = 0;
		// Runs for every reply, including list loads that opened no dialog.
		DialogUtil.closeProgressDialog();
		
		if(pulllistview !=null){
			// Stops the pull indicator whatever the outcome, so the list never stays stuck in its
			// refreshing state.
			pulllistview.onRefreshComplete();
		}
		
		// Request code 1 is handled as a network failure: toast and stop; code 0 is the path that
		// reads the reply.
		if (requestCode == 1) {
			ToastUtil.showToast(ParentAttendanceManagementlActivity.this, "网络连接出错，请重试...");
			return;
		}
		try {
			// A cmd of -1 marks an error reply; its message is shown unless state is 1 or 4.
			if (json == null|| json.getInt("cmd") == -1) {
				int status = json.getInt("state");
				if (!(status == 1 || status == 4)) {
					ToastUtil.showToast(mContext, errorString
							+ " Error Code:" + status + " "
							+ json.getString("msg"));
				}
				
			} else {
				if (requestCode == 0) {
					cmd = json.getInt("cmd");
					// Submission reply: state 1 clears the form and reloads the first page so the
					// new request appears; any other state shows the server's msg.
					if (cmd == 100127) {
						LogUtil.showLog("ParentAttendanceManagementlActivitgy", "家长请假"+json.toString());
						int state = json.getInt("state");
						if (state == 1) {
							ToastUtil.showToast(getApplicationContext(), "请假成功");
							// 清空控件数据
							cleanInputData();
							getAsk4LeaveList(PULL_REFRESH);
						} else {
							ToastUtil.showToast(getApplicationContext(), json.getString("msg"));
						}
					}
					//获取历史列表
					if (cmd == 100124) {
						Ask4LeaveList mAsk4LeaveList  = JsonUtil.parseObject(json.toString(), Ask4LeaveList.class);
						// An empty or unparsable page changes nothing, so a pull-up past the last
						// record, or a reload returning no items, leaves the current list as it
						// was.
						if(mAsk4LeaveList != null && mAsk4LeaveList.getItems() !=null && mAsk4LeaveList.getItems().size() > 0){
							ArrayList<Ask4LeaveListBean> items = mAsk4LeaveList.getItems(); 
							if(refreshAction == PULL_REFRESH){
								// Only a reload discards old rows; a next-page load appends to
								// them.
								list.clear();
							}
							list.addAll(items);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
		} catch (Exception e) {
			
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//起始时间
		if(requestCode==FROM_LEAVE_DATA){
				// resultCode is not checked; updateSeleTime ignores a null Intent and a dt of zero
				// or less, which leaves the earlier choice in place.
				updateSeleTime(data,FROM_LEAVE_DATA);
		}else if(requestCode == END_LEAVE_DATA){
			//结束时间
			updateSeleTime(data,END_LEAVE_DATA);
		}
	}
	
	private void updateSeleTime(Intent data,int seleTimeType){
		if(data!=null){
			long dt = data.getExtras().getLong("dt");
			if(dt>0){
				if(seleTimeType == FROM_LEAVE_DATA){
					currFromTime = dt;
					// DateUtil.getYyMmDdHh formats the value for display; the raw value is what is
					// sent on submit.
					txt_start.setText("" + DateUtil.getYyMmDdHh(dt));
				}else if(END_LEAVE_DATA==seleTimeType){
					currEndTime = dt;
					txt_end.setText("" + DateUtil.getYyMmDdHh(dt));
				}
				// Warns only when both times are set; with start chosen and end still -1 nothing
				// is shown. The selection is kept either way, and submit rejects it later.
				if(currFromTime>=currEndTime&&currFromTime>0&&currEndTime>0){
					ToastUtil.showToast(getApplicationContext(), "结束数据请迟于起始时间！");	
				}
				updateSubmitBtn();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_start_time) {
			Intent intent = new Intent(this,DateAndTimePickerActivity.class);
			startActivityForResult(intent,FROM_LEAVE_DATA);
		} else if (v.getId() == R.id.edit_end_time) {
			Intent intent = new Intent(this,DateAndTimePickerActivity.class);
			startActivityForResult(intent,END_LEAVE_DATA);
		}else if (v.getId() == R.id.btn_submit) {// 提交
			// Taps within 1000 ms of the last accepted one are ignored; a second tap 600 ms later
			// does nothing.
			if(System.currentTimeMillis() - lastClick > 1000){
				// 防止连续点击
				lastClick = System.currentTimeMillis();
				String leaveContent = content.getText().toString();
				String  psw = password.getText().toString();
				// Checks run in this order and only the first failing one is reported; they mirror
				// the conditions in updateSubmitBtn.
				if(psw == null ||psw.length() <= 0){
					ToastUtil.showToast(getApplicationContext(), "请填写用户密码！");	
				}else if(leaveContent == null || leaveContent.length()<= 0){
					ToastUtil.showToast(getApplicationContext(), "请填写请假理由！");	
				}else if(currFromTime <= 0){
					ToastUtil.showToast(getApplicationContext(), "请填写请假起始时间！");	
				}else if(currEndTime <= 0){
					ToastUtil.showToast(getApplicationContext(), "请填写请假结束时间！");	
				}else if(currEndTime <= currFromTime){
					ToastUtil.showToast(getApplicationContext(), "结束时间须大于开始时间！");	
				}else{
				
					// A reason flagged by the application's sensitive-word check stops here,
					// before any progress dialog or request.
					if (application.isContainSensitive(back, leaveContent)) {
						ToastUtil.showToast(getApplicationContext(), "正文中含有敏感字符，请修改！");
						return;
					}
					//请假
					ask4Leave(leaveContent,psw);
				}
			}
		}
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		// Same role as updateSeleTime for the dialog picker: seleTimeType 0 writes the start time,
		// anything else the end time.
		datePickerDialog.dismiss();
		time = datePickerDialog.getDatePickTime();
		if(seleTimeType == 0){
			txt_start.setText(""+ DateUtil.getYyMmDdHh(datePickerDialog.getDatePickTime()));
			currFromTime = time;
		}else{
			txt_end.setText(""+ DateUtil.getYyMmDdHh(datePickerDialog.getDatePickTime()));
			currEndTime = time;
		}
		
		if(currFromTime>=currEndTime&&currFromTime>0&&currEndTime>0){
			ToastUtil.showToast(getApplicationContext(), "结束时间请迟于起始时间！");	
		}
		updateSubmitBtn();
	}
	
	final void updateSubmitBtn(){
		String leaveContent = content.getText().toString();
		String  psw = password.getText().toString();
		// Only changes the button's background as a cue (btn_reject when incomplete, btn_known
		// when ready); onClick still validates on its own.
		if(psw == null ||psw.length() <= 0 ||leaveContent == null || leaveContent.length()<= 0 || currFromTime <= 0 || currEndTime <= 0 || currEndTime <= currFromTime){
			submitBtn.setBackgroundResource(R.drawable.btn_reject);
		}else{
			submitBtn.setBackgroundResource(R.drawable.btn_known);
		}
	}

	// 清空控件数据
	private void cleanInputData() {
		password.setText("");
		content.setText("");
		txt_start.setText("");
		txt_end.setText("");
		// -1 marks a time as unset, matching the reset in onCreate, so validation asks for both
		// times again.
		currFromTime = -1;
		currEndTime = -1;
		updateSubmitBtn();
	}

}

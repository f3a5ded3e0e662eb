/*
 * Teacher screen for leave requests, with two tabs: pending requests and history. Both tabs are
 * fragments switched by an adapter bound to a radio group. A batch mode is entered and left
 * through two header buttons. Button taps and the back key broadcast AskLeavePostEvent values
 * (INIT, UPLOAD, FINISH) over EventBus. This activity also listens for FINISH and NONE events to
 * set the buttons' visibility. The handler takes pending-count messages that relabel the pending
 * tab and decide whether the batch button may appear.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.adapter.TeacherAskLeaveFragmentAdapter;
import cn.teltaren.xxt.attendance.utils.AskLeavePostEvent;
import cn.teltaren.xxt.attendance.utils.Utils.BathAskLeaveStatus;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.ui.fragment.TeacherAskLeaveHistoryFragment;
import cn.teltaren.xxt.ui.fragment.TeacherAskLeaveUnCheckedFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TeacherAskLeaveInfoActivity extends XXTBaseFragmentActivity implements View.OnClickListener {
	/**
	 * Message code for a pending-count update; the count itself travels in arg1.
	 */
	private static final int UPDATE_UNCHECKED_COUNT = 100;
	private ImageView back;
	private RadioButton uncheck_rb;
	private TextView bathAskLeaveBtn;//批量请假button
	private TextView bathAskLeaveSendBtn;//批量请假发送button
	private TeacherAskLeaveFragmentAdapter adapter;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the activity. Messages with any other code are ignored.
	 */
	public Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case UPDATE_UNCHECKED_COUNT:
					int number = msg.arg1;
					updateUncheckCount(number);
					updateBathBtn(number);
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events reach this screen only while it
		// exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.teacher_ask_leave_info_activity);
		initView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 该方法无意义, 
	 * 保证前面的注册有效
	 * @param event
	 */
	public void onEvent(AskLeavePostEvent event){
		
	}
	/**
	 * 在主线程中根据批量请假状态切换按钮
	 * @param event
	 */
	public void onEventMainThread(AskLeavePostEvent event){
		// INIT and UPLOAD fall through unchanged. The FINISH events this activity posts itself
		// also land here and repeat the visibility already set.
		if(BathAskLeaveStatus.FINISH ==  event.getStatus()){
			bathAskLeaveBtn.setVisibility(View.VISIBLE);
			bathAskLeaveSendBtn.setVisibility(View.GONE);
		}else if(BathAskLeaveStatus.NONE ==  event.getStatus()){
			bathAskLeaveBtn.setVisibility(View.GONE);
			bathAskLeaveSendBtn.setVisibility(View.GONE);
		}
	}
	private void initView() {
		back = (ImageView) this.findViewById(R.id.btn_back);
		uncheck_rb = (RadioButton) this.findViewById(R.id.uncheck_rb);
		bathAskLeaveBtn=(TextView)this.findViewById(R.id.teacher_bath_ask_leave_btn);
		bathAskLeaveSendBtn=(TextView)this.findViewById(R.id.teacher_bath_ask_leave);
		// A non-empty list from the intent pre-fills the pending tab; a null or empty list gives
		// an empty pending fragment instead.
		Ask4LeaveList ask4LeaveList = (Ask4LeaveList) getIntent().getSerializableExtra("Ask4LeaveList");
		if(ask4LeaveList!=null&&ask4LeaveList.getItems().size()>0){
			new TeacherAskLeaveUnCheckedFragment();
			fragments.add(TeacherAskLeaveUnCheckedFragment.getInstance(ask4LeaveList));
			
		}else{
			fragments.add(new TeacherAskLeaveUnCheckedFragment());
		}
		// Order matters: index 0 is the pending tab and index 1 is history, and updateBathBtn
		// checks for tab 0.
		fragments.add(new TeacherAskLeaveHistoryFragment());
		adapter = new TeacherAskLeaveFragmentAdapter(this, fragments, R.id.teacher_ask_leave_content_fl,
				(RadioGroup) findViewById(R.id.teacher_ask_leave_radiogroup));

 
		back.setOnClickListener(this);
		bathAskLeaveBtn.setOnClickListener(this);
		bathAskLeaveSendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			// A visible send button means batch mode is active, so back leaves batch mode instead
			// of closing the screen.
			if(bathAskLeaveSendBtn.isShown()){
				bathAskLeaveBtn.setVisibility(View.VISIBLE);
				bathAskLeaveSendBtn.setVisibility(View.GONE);
				EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.FINISH,null,0,0));
			}else{
				this.finish();
			}
		} else if (id == R.id.teacher_bath_ask_leave_btn) {
			bathAskLeaveBtn.setVisibility(View.GONE);
			bathAskLeaveSendBtn.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.INIT,null,0,0));
		} else if (id == R.id.teacher_bath_ask_leave) {
			// Only asks listeners to upload; the buttons keep their current visibility.
			EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.UPLOAD,null,0,0));
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(bathAskLeaveSendBtn.isShown()){
				bathAskLeaveBtn.setVisibility(View.VISIBLE);
				bathAskLeaveSendBtn.setVisibility(View.GONE);
				EventBus.getDefault().post(new AskLeavePostEvent(BathAskLeaveStatus.FINISH,null,0,0));
			}else{
				this.finish();
			}
			// The back key is always consumed, in both branches.
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	final void updateUncheckCount(int number) {
		uncheck_rb.setText("未审批(" + number + ")");
	}
	final void updateBathBtn(int number){
		// The batch button needs at least two pending items while the pending tab is showing. For
		// example, a count of 1 hides both buttons, and a count of 3 on tab 0 shows only the entry
		// button.
		if(number > 1 && adapter.getCurrentTab() == 0 ){
			bathAskLeaveBtn.setVisibility(View.VISIBLE);
			bathAskLeaveSendBtn.setVisibility(View.GONE);
		}else{
			bathAskLeaveBtn.setVisibility(View.GONE);
			bathAskLeaveSendBtn.setVisibility(View.GONE);
		}
	}
}

/*
 * An Android screen that shows one teacher's class attendance totals for a single day, split into
 * morning, afternoon and night, each with an arrival and a departure block. Each resume requests
 * the class list; that response ("50001") fills classlist, picks the entry at curClassPos and
 * requests that class's attendance for time. The attendance response ("1001216") is sorted into
 * six beans by section and goOrLeave and written into the count labels. The class dialog and the
 * date picker change classId or time and fetch again, and tapping a block opens a detail screen
 * with the current classId, time and className.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.JXTeacherAttendanceBean;
import cn.teltaren.xxt.bean.JXTeacherttendanceList;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.view.LoadingLayout;
import cn.teltaren.xxt.widget.DatePickerDialog;
import cn.teltaren.xxt.widget.SelectClassDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 老师端考勤统计类
 */
public class ZJMTeacherAttendanceActivity extends XXTBaseActivity implements View.OnClickListener,
		IApiCallBack, DatePickerDialog.OnDatePickerOperationListener, SelectClassDialog.OnSelectClassOperationListener,
		SelectClassDialog.UpdateClassPositionListener {

	/**
	 * Shows the selected class's name; tapping it opens the class dialog once classlist has
	 * entries.
	 */
	private TextView tv_attendance_title;

	private RelativeLayout rl_date_select_btn;
	private ImageView iv_date_select_btn;
	
	/**
	 * Built once in initView with this activity as its listener; its confirm button supplies the
	 * new time.
	 */
	private DatePickerDialog datePickerDialog;

	/**
	 * 考勤统计的上午，下午和晚上的显示控件
	 */
	private LinearLayout ll_am_go_school_normal, ll_am_go_school_late,
			ll_am_go_school_uncard, ll_am_leave_school_normal,
			ll_am_leave_school_earlier, ll_am_leave_school_uncard,
			ll_pm_go_school_normal, ll_pm_go_school_late, ll_pm_go_school_uncard,
			ll_pm_leave_school_normal, ll_pm_leave_school_earlier,
			ll_pm_leave_school_uncard, ll_night_go_school_normal,
			ll_night_go_school_late, ll_night_go_school_uncard,
			ll_night_leave_school_normal, ll_night_leave_school_earlier,
			ll_night_leave_school_uncard, ll_am_go_school, ll_am_leave_school,
			ll_pm_go_school, ll_pm_leave_school, ll_night_go_school,
			ll_night_leave_school;
	/**
	 * Count labels written by the three section updaters; tv_pm_night_school_normal_num is bound
	 * to the night arrival "normal" id in findViewById.
	 */
	private TextView tv_am_go_school_normal_num, tv_am_go_school_late_num,
			tv_am_go_school_uncard_num, tv_am_leave_school_normal_num,
			tv_am_leave_school_earlier_num, tv_am_leave_school_uncard_num,
			tv_pm_go_school_normal_num, tv_pm_go_school_late_num,
			tv_pm_go_school_uncard_num, tv_pm_leave_school_normal_num,
			tv_pm_leave_school_earlier_num, tv_pm_leave_school_uncard_num,
			tv_night_go_school_late_num,
			tv_night_go_school_uncard_num, tv_night_leave_school_normal_num,
			tv_night_leave_school_earlier_num, tv_night_leave_school_uncard_num,
			tv_pm_night_school_normal_num;

	/**
	 * 考勤异常的点击按钮
	 */
	TextView tv_attendance_exception;

	/**
	 * Queried day, used in every attendance request and passed to the detail and exception
	 * screens; static, so all instances of this activity share it and it survives the activity,
	 * and each onCreate resets it to the current time.
	 */
	private static long time = 0;
	/**
	 * Selected class id, also static; it stays 0 until a class-list response or a class choice
	 * sets it, and Action2AttendanceDetail refuses to navigate while it is 0.
	 */
	private static long classId = 0l;
	private Intent intent;

	private Role role;

	/**
	 * Selected class name, set only in updateClassInfo and forwarded to the detail screen.
	 */
	private String className;
	/**
	 * Classes from the last "50001" response; cleared and refilled on each one, so it mirrors the
	 * latest server list.
	 */
	private List<TeacherClassItem> classlist=new ArrayList<TeacherClassItem>();
	
	private SelectClassDialog selectClassDialog;

	/**
	 * Index into classlist; written by the dialog through updateClassPos and read when the list
	 * reloads or the choice is confirmed, so it keeps the selection across resumes.
	 */
	private int curClassPos = 0;// 当前选中班级在列表中的位置

	/**
	 * Switches between the content and the empty state depending on whether the class list or the
	 * attendance items came back empty.
	 */
	private LoadingLayout loadingLayout;

	/**
	 * One bean per section and direction, rebuilt on each attendance response.
	 */
	private JXTeacherAttendanceBean amGoBean,amLeaveBean,pmGoBean,pmLeaveBean,nightGoBean,nightLeaveBean;
	private Ask4LeaveList ask4LeaveList;
	
	private int userSubType = 0;

	/**
	 * 重写onCreate方法，用来实现自定义的视图创建内容
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before findViewById, and findViewById before initView, because
		// initView attaches listeners to views looked up there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zjm_teacher_attendance_activity);
		findViewById();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the detail screen, so the class list and
		// then the attendance for curClassPos and the current time reload each time; the result
		// arrives in onGetResult.
		SettingApi.getInstance().getClassList(this, this);
        DialogUtil.showProgressDialog(this, "正在加载...");
	}

	/**
	 * 查找需要在主界面中需要操作的控件
	 */
	private void findViewById() {
		// Calls Activity.findViewById(int); the no-argument method of the same name is a separate
		// overload and does not recurse.
		tv_attendance_title = (TextView) findViewById(R.id.tv_attendance_title);
        rl_date_select_btn = (RelativeLayout) findViewById(R.id.rl_date_select_btn);
        iv_date_select_btn = (ImageView) findViewById(R.id.iv_date_select_btn);
      
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);

		// Each block takes a container, a "normal" row and its count label; only the containers
		// such as ll_am_go_school get click listeners, not the inner rows.
		ll_am_go_school = (LinearLayout) findViewById(R.id.ll_am_go_school);
		ll_am_go_school_normal = (LinearLayout) findViewById(R.id.ll_am_go_school_normal);
		tv_am_go_school_normal_num = (TextView) findViewById(R.id.tv_am_go_school_normal_num);

		ll_am_go_school_late = (LinearLayout) findViewById(R.id.ll_am_go_school_late);
		tv_am_go_school_late_num = (TextView) findViewById(R.id.tv_am_go_school_late_num);

		ll_am_go_school_uncard = (LinearLayout) findViewById(R.id.ll_am_go_school_uncard);
		tv_am_go_school_uncard_num = (TextView) findViewById(R.id.tv_am_go_school_uncard_num);

		ll_am_leave_school = (LinearLayout) findViewById(R.id.ll_am_leave_school);
		ll_am_leave_school_normal = (LinearLayout) findViewById(R.id.ll_am_leave_school_normal);
		tv_am_leave_school_normal_num = (TextView) findViewById(R.id.tv_am_leave_school_normal_num);

		ll_am_leave_school_earlier = (LinearLayout) findViewById(R.id.ll_am_leave_school_earlier);
		tv_am_leave_school_earlier_num = (TextView) findViewById(R.id.tv_am_leave_school_earlier_num);

		ll_am_leave_school_uncard = (LinearLayout) findViewById(R.id.ll_am_leave_school_uncard);
		tv_am_leave_school_uncard_num = (TextView) findViewById(R.id.tv_am_leave_school_uncard_num);

		ll_pm_go_school = (LinearLayout) findViewById(R.id.ll_pm_go_school);
		ll_pm_go_school_normal = (LinearLayout) findViewById(R.id.ll_pm_go_school_normal);
		tv_pm_go_school_normal_num = (TextView) findViewById(R.id.tv_pm_go_school_normal_num);

		ll_pm_go_school_late = (LinearLayout) findViewById(R.id.ll_pm_go_school_late);
		tv_pm_go_school_late_num = (TextView) findViewById(R.id.tv_pm_go_school_late_num);

		ll_pm_go_school_uncard = (LinearLayout) findViewById(R.id.ll_pm_go_school_uncard);
		tv_pm_go_school_uncard_num = (TextView) findViewById(R.id.tv_pm_go_school_uncard_num);

		ll_pm_leave_school = (LinearLayout) findViewById(R.id.ll_pm_leave_school);
		ll_pm_leave_school_normal = (LinearLayout) findViewById(R.id.ll_pm_leave_school_normal);
		tv_pm_leave_school_normal_num = (TextView) findViewById(R.id.tv_pm_leave_school_normal_num);

		ll_pm_leave_school_earlier = (LinearLayout) findViewById(R.id.ll_pm_leave_school_earlier);
		tv_pm_leave_school_earlier_num = (TextView) findViewById(R.id.tv_pm_leave_school_earlier_num);

		ll_pm_leave_school_uncard = (LinearLayout) findViewById(R.id.ll_pm_leave_school_uncard);
		tv_pm_leave_school_uncard_num = (TextView) findViewById(R.id.tv_pm_leave_school_uncard_num);

		ll_night_go_school = (LinearLayout) findViewById(R.id.ll_night_go_school);
		ll_night_go_school_normal = (LinearLayout) findViewById(R.id.ll_night_go_school_normal);
		tv_pm_night_school_normal_num = (TextView) findViewById(R.id.tv_night_go_school_normal_num);

		ll_night_go_school_late = (LinearLayout) findViewById(R.id.ll_night_go_school_late);
		tv_night_go_school_late_num = (TextView) findViewById(R.id.tv_night_go_school_late_num);

		ll_night_go_school_uncard = (LinearLayout) findViewById(R.id.ll_night_go_school_uncard);
		tv_night_go_school_uncard_num = (TextView) findViewById(R.id.tv_night_go_school_uncard_num);

		ll_night_leave_school = (LinearLayout) findViewById(R.id.ll_night_leave_school);
		ll_night_leave_school_normal = (LinearLayout) findViewById(R.id.ll_night_leave_school_normal);
		tv_night_leave_school_normal_num = (TextView) findViewById(R.id.tv_night_leave_school_normal_num);

		ll_night_leave_school_earlier = (LinearLayout) findViewById(R.id.ll_night_leave_school_earlier);
		tv_night_leave_school_earlier_num = (TextView) findViewById(R.id.tv_night_leave_school_earlier_num);

		ll_night_leave_school_uncard = (LinearLayout) findViewById(R.id.ll_night_leave_school_uncard);
		tv_night_leave_school_uncard_num = (TextView) findViewById(R.id.tv_night_leave_school_uncard_num);

		tv_attendance_exception = (TextView) findViewById(R.id.tv_attendance_exception);

		// Listeners are attached only after every view above is bound, so none of the receivers is
		// null at that point.
		initOnclickListener();
	}

	/**
	 * 初始化主界面中控件的点击事件的监听
	 */
	private void initOnclickListener() {
		ll_am_go_school.setOnClickListener(this);
		ll_am_leave_school.setOnClickListener(this);
		ll_pm_go_school.setOnClickListener(this);
		ll_pm_leave_school.setOnClickListener(this);
		ll_night_go_school.setOnClickListener(this);
		ll_night_leave_school.setOnClickListener(this);

		tv_attendance_exception.setOnClickListener(this);
	}

	/**
	 * 初始化主界面中内容，以及点击控件的监听
	 */
	private void initView() {
		tv_attendance_title.setOnClickListener(this);
		rl_date_select_btn.setOnClickListener(this);
		// The role is read only for its sub-type; a null role leaves userSubType at 0.
		role = BaseApplication.getRole();
		if (role != null) {
			userSubType = role.getSubRoleType();
		}
		// Starts on today; only the date picker's confirm button changes it afterwards.
		time = DateUtil.getCurrentTime();
		
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);
		// The dialog gets this activity twice, once as the position listener and once as the
		// confirm/cancel listener.
		selectClassDialog = new SelectClassDialog(this,this);
		selectClassDialog.setOperationListener(this);
	}

	/**
	 * 点击回调接口中的点击事件处理
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_attendance_title) {
			// Without a loaded class list, tapping the title does nothing.
			if(classlist!=null && classlist.size()>0){
				selectClassDialog.setListView(classlist,curClassPos);
				selectClassDialog.show();
			}
		} else if (v.getId() == R.id.rl_date_select_btn) {
			datePickerDialog.show();			
		} else if (v.getId() == R.id.ll_am_go_school) {
			// First argument is goOrLeave (0 arrive, 1 leave) and the second is the section (1
			// morning, 2 afternoon, 3 night), the same codes used to sort the attendance response.
			Action2AttendanceDetail(0, 1);
		} else if (v.getId() == R.id.ll_am_leave_school) {
			Action2AttendanceDetail(1, 1);
		} else if (v.getId() == R.id.ll_pm_go_school) {
			Action2AttendanceDetail(0, 2);
		} else if (v.getId() == R.id.ll_pm_leave_school) {
			Action2AttendanceDetail(1, 2);
		} else if (v.getId() == R.id.ll_night_go_school) {
			Action2AttendanceDetail(0, 3);
		} else if (v.getId() == R.id.ll_night_leave_school) {
			Action2AttendanceDetail(1, 3);
		} else if (v.getId() == R.id.tv_attendance_exception) {
			// Unlike the detail screen, the exception screen opens even while classId is still 0,
			// and it is started by action name rather than by class.
			Bundle bundle = new Bundle();
			bundle.putLong("classId", classId);
			bundle.putLong("time", time);

			IntentProjectUtil.startActivityByActionName(this,
					IntentStaticString.ZJMTeacherAttendanceExceptionActivityStr,
					bundle);
		}
	}

	/**
	 * 根据ID查询班级的考勤数据
	 * @param classId
	 * @param time
	 */
	private void getData(long classId, long time) {
		// No progress dialog is shown here; the answer comes back to onGetResult under request
		// code "1001216".
		AttendanceRequestApi.getInstance().getJXTeacherAttendanceStatus(this,
				this, classId, time);
	}

	/**
	 * 考勤返回的数据处理
	 * 
	 * @param url
	 * @param requestCode
	 * @param response
	 * @param flag
	 */
	@Override
	public void onGetResult(String url, String requestCode,
			JSONObject response, int flag) {
		// The dialog is closed before any checks, and again in finally, so every exit path leaves
		// it closed.
		DialogUtil.closeProgressDialog();
		// flag 1 and any other non-zero flag are dropped without touching the views, as is a null
		// response or one whose "cmd" is -1.
		if (flag == 1) {
			return;
		}
		try {		
			if (response == null || response.getInt("cmd") == -1) {
				return;
			}
			if (flag != 0) {
				return;
			}

			if (requestCode.equals("50001")) {
                // The list is reused, not replaced, so the dialog's list and this field stay the
                // same object.
                if(classlist != null){
                	classlist.clear();
				}else {
					classlist = new ArrayList<>();
				}
                TeacherClassList	 list = JsonUtil.parseObject(response.toString(), TeacherClassList.class);
                Collection<TeacherClassItem> items=list.getItems();
                if(items!=null&&items.size()>0){
                	Iterator<TeacherClassItem> it = items.iterator();
    				while (it.hasNext()) {
    					classlist.add(it.next());
    				}
                }else {
					// An empty list only switches to the empty view; classlist is already cleared,
					// so the title dialog will not open.
					loadingLayout.showEmpty();
				}
                // The saved position is used only if it still fits; for example, with curClassPos
                // 2 and a two-class list, neither the title nor the attendance is refreshed and
                // the previous classId remains.
                if(classlist.size()>curClassPos){
                	updateClassInfo(classlist.get(curClassPos));
                	getData(classlist.get(curClassPos).getId(), time);
				}
                
				return;
			}

		
			// Attendance totals response for the class and day sent by getData.
			if (requestCode.equals("1001216")) {
				// 解析老师考勤的数据
				JXTeacherttendanceList teacherAttendanceBeanList = JsonUtil.parseObject(response.toString(), JXTeacherttendanceList.class);
				if (teacherAttendanceBeanList != null
						&& teacherAttendanceBeanList.getItems() != null
						&& teacherAttendanceBeanList.getItems().size() > 0) {
					// Fresh beans are set up before sorting, so a section/direction that the
					// response does not contain is drawn from a new bean instead of an earlier
					// query's data.
					loadingLayout.showContent();
					amGoBean = new JXTeacherAttendanceBean();
					pmGoBean = new JXTeacherAttendanceBean();
					nightGoBean = new JXTeacherAttendanceBean();
					
					amLeaveBean = new JXTeacherAttendanceBean();
					pmLeaveBean = new JXTeacherAttendanceBean();
					nightLeaveBean = new JXTeacherAttendanceBean();
					int len = teacherAttendanceBeanList.getItems().size();
					
					// Items are matched on section (1, 2, 3) and goOrLeave (0, 1); other values
					// are ignored, and a later item with the same pair replaces an earlier one.
					for(int i = 0;i<len;i++){
						int section = teacherAttendanceBeanList.getItems().get(i).getSection();
						int goOrLeave = teacherAttendanceBeanList.getItems().get(i).getGoOrLeave();
						if(section == 1){
							//上午的处理 
							if(goOrLeave == 0){
								//	上午的到校考勤							
								amGoBean = teacherAttendanceBeanList.getItems().get(i);
							}else if(goOrLeave == 1){
								//上午的离校考勤		
								amLeaveBean = teacherAttendanceBeanList.getItems().get(i);
							}
						}else if(section == 2){
							//下午的的处理
							if(goOrLeave == 0){
								//	下午的到校考勤
								pmGoBean = teacherAttendanceBeanList.getItems().get(i);
							}else if(goOrLeave == 1){
								//下午的离校考勤								
								pmLeaveBean = teacherAttendanceBeanList.getItems().get(i);
							}
						
						}else if(section == 3){
							//晚上的处理
							if(goOrLeave == 0){
								//	晚上的到校考勤						
								nightGoBean = teacherAttendanceBeanList.getItems().get(i);
							}else if(goOrLeave == 1){
								//晚上的离校考勤
								nightLeaveBean = teacherAttendanceBeanList.getItems().get(i);
							}
						}
					}
					
					updateAmAttndanceView(amGoBean,amLeaveBean);
					updatePmAttndanceView(pmGoBean,pmLeaveBean);
					updateNightAttndanceView(nightGoBean,nightLeaveBean);
			
				}
				else {
					// An empty or unparsable item list shows the empty view and leaves the labels
					// with their old values.
					loadingLayout.showEmpty();
				}	
			}
		} catch (Exception e) {
			// Parse or field errors are only printed, so a bad response leaves the screen as it
			// was.
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}
	}
	
	/**
	 * 更新上午页面的考勤统计数据
	 * @param amGoBean 上午到校数据
	 * @param amLeaveBean 上午离校数据
	 */
	private void updateAmAttndanceView(JXTeacherAttendanceBean amGoBean,JXTeacherAttendanceBean amLeaveBean){
		// Both beans must be non-null; otherwise the whole morning block is left untouched.
		if(amGoBean!=null&&amLeaveBean!=null){
			// Zero or negative counts are written as 0; the "normal" counts pass false so they
			// stay black, while late, missing and early counts pass true and turn red when
			// positive.
			if(amGoBean.getSignCount()>0){
				updateAttndanceView(tv_am_go_school_normal_num,amGoBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_am_go_school_normal_num,0,false);
			}
			
			if(amGoBean.getLateCount()>0){
				updateAttndanceView(tv_am_go_school_late_num,amGoBean.getLateCount(),true);
			}else{
				updateAttndanceView(tv_am_go_school_late_num,0,false);
			}
			
			if(amGoBean.getNotsignCount()>0){
				updateAttndanceView(tv_am_go_school_uncard_num,amGoBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_am_go_school_uncard_num,0,false);
			}


			if(amLeaveBean.getSignCount()>0){
				updateAttndanceView(tv_am_leave_school_normal_num,amLeaveBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_am_leave_school_normal_num,0,false);
			}
											
			if(amLeaveBean.getLeaveCount()>0){
				updateAttndanceView(tv_am_leave_school_earlier_num,amLeaveBean.getLeaveCount(),true);
			}else{
				updateAttndanceView(tv_am_leave_school_earlier_num,0,false);
			}
			
			if(amLeaveBean.getNotsignCount()>0){
				updateAttndanceView(tv_am_leave_school_uncard_num,amLeaveBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_am_leave_school_uncard_num,0,false);
			}
			
		}
	}
	
	/**
	 * 更新下午页面的考勤统计数据
	 * @param pmGoBean 下午到校数据
	 * @param pmLeaveBean 下午离校数据
	 */
	private void updatePmAttndanceView(JXTeacherAttendanceBean pmGoBean,JXTeacherAttendanceBean pmLeaveBean){
		// Same rules as the morning block, applied to the afternoon labels.
		if(pmGoBean!=null&&pmLeaveBean!=null){
			if(pmGoBean.getSignCount()>0){
				updateAttndanceView(tv_pm_go_school_normal_num,pmGoBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_pm_go_school_normal_num,0,false);
			}
			if(pmGoBean.getLateCount()>0){
				updateAttndanceView(tv_pm_go_school_late_num,pmGoBean.getLateCount(),true);
			}else{
				updateAttndanceView(tv_pm_go_school_late_num,0,false);
			}
			if(pmGoBean.getNotsignCount()>0){
				updateAttndanceView(tv_pm_go_school_uncard_num,pmGoBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_pm_go_school_uncard_num,0,false);
			}

			if(pmLeaveBean.getSignCount()>0){
				updateAttndanceView(tv_pm_leave_school_normal_num,pmLeaveBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_pm_leave_school_normal_num,0,false);
			}															
			if(pmLeaveBean.getLeaveCount()>0){
				updateAttndanceView(tv_pm_leave_school_earlier_num,pmLeaveBean.getLeaveCount(),true);
			}else{
				updateAttndanceView(tv_pm_leave_school_earlier_num,0,false);
			}
			if(pmLeaveBean.getNotsignCount()>0){
				updateAttndanceView(tv_pm_leave_school_uncard_num,pmLeaveBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_pm_leave_school_uncard_num,0,false);
			}
			
		}
	}
	
	/**
	 * 更新晚上页面的考勤统计数据
	 * @param nightGoBean 晚上到校的数据
	 * @param nightLeaveBean 晚上离校的数据
	 */
	private void updateNightAttndanceView(JXTeacherAttendanceBean nightGoBean,JXTeacherAttendanceBean nightLeaveBean){
		// Same rules again for the night labels, with the arrival "normal" count going to
		// tv_pm_night_school_normal_num.
		if(nightGoBean!=null&&nightLeaveBean!=null){
			if(nightGoBean.getSignCount()>0){
				updateAttndanceView(tv_pm_night_school_normal_num,nightGoBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_pm_night_school_normal_num,0,false);
			}
			if(nightGoBean.getLateCount()>0){
				updateAttndanceView(tv_night_go_school_late_num,nightGoBean.getLateCount(),true);
			}else{
				updateAttndanceView(tv_night_go_school_late_num,0,false);
			}
			
			if(nightGoBean.getNotsignCount()>0){
				updateAttndanceView(tv_night_go_school_uncard_num,nightGoBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_night_go_school_uncard_num,0,false);
			}
			if(nightLeaveBean.getSignCount()>0){
				updateAttndanceView(tv_night_leave_school_normal_num,nightLeaveBean.getSignCount(),false);
			}else{
				updateAttndanceView(tv_night_leave_school_normal_num,0,false);
			}
			if(nightLeaveBean.getLeaveCount()>0){
				updateAttndanceView(tv_night_leave_school_earlier_num,nightLeaveBean.getLeaveCount(),true);
			}else{
				updateAttndanceView(tv_night_leave_school_earlier_num,0,false);
			}
			
			if(nightLeaveBean.getNotsignCount()>0){
				updateAttndanceView(tv_night_leave_school_uncard_num,nightLeaveBean.getNotsignCount(),true);
			}else{
				updateAttndanceView(tv_night_leave_school_uncard_num,0,false);
			}
			
		}
	}

	/**
	 * 初始化考勤统计的UI信息
	 * 
	 * @param textView
	 * @param data
	 * @param bNonNormalData 是否为异常数据，异常且大于0时显示红色
	 */
	private void updateAttndanceView(TextView textView, int data,
			boolean bNonNormalData) {
		// Red only when the count is positive and flagged abnormal, otherwise black; for example 3
		// late gives red "3人", 5 normal gives black "5人".
		if (data > 0 && bNonNormalData) {
			textView.setTextColor(getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(getResources().getColor(R.color.black));
		}

		String num = String.valueOf(data) + "人";// 转换为字符串
		textView.setText(num);
	}

	private void Action2AttendanceDetail(int goOrLeave, int morningOrAfternoon) {
		// Builds the detail intent from the current classId, time and className, and stores it in
		// the intent field.
		intent = new Intent(mContext, ZJMTeacherAttendanceDetailActivity.class);
		intent.putExtra("goOrLeave", goOrLeave);
		intent.putExtra("section", morningOrAfternoon);
		intent.putExtra("classId", classId);
		intent.putExtra("time", time);
		intent.putExtra("className", this.className);
		// Nothing is started until a class has been selected or loaded; before that only a toast
		// is shown.
		if(classId>0){
			startActivity(intent);
		}else{
			ToastUtil.showToast(this,"请选择你想查看的班级！");
		}
	}

	private void updateClassInfo(TeacherClassItem teacherClassItem) {
		// Setting the fields here is what makes later detail and exception screens, and date
		// changes, use this class.
		classId=teacherClassItem.getId();
		className=teacherClassItem.getName();
		tv_attendance_title.setText(teacherClassItem.getName());
		
	}

	/**
	 * 更新ClassPosition
	 */
	@Override
	public void updateClassPos(int pos) {
		// Only records the position; nothing is fetched until the dialog's confirm button calls
		// onSelectClassRightClick.
		this.curClassPos = pos;
		
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	@Override
	public void onDatePickerRightClick() {
		// The picked day replaces the shared time and is fetched for the current classId, even if
		// that is still 0.
		datePickerDialog.dismiss();		
		time = datePickerDialog.getDatePickTime();
		getData(classId,time);
	}

	@Override
	public void onSelectClassLeftClick() {
		selectClassDialog.dismiss();
	}

	@Override
	public void onSelectClassRightClick() {
		selectClassDialog.dismiss();
		// Reads the position last reported through updateClassPos, then updates the title, classId
		// and className and fetches attendance for the same time.
		if(classlist!=null){
			tv_attendance_title.setText(classlist.get(curClassPos).getName());
			updateClassInfo(classlist.get(curClassPos));
			getData(classlist.get(curClassPos).getId(),time);
		}
	}

}

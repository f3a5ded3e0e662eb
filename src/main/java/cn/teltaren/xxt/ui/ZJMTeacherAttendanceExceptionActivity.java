/*
 * Lists one class's attendance exceptions for one date. onCreate reads classId and time from the
 * Intent, binds the views, shows a progress dialog and requests the data. onGetResult parses a
 * response for command 1001217 into ZJMAttendanceBean items. upateUI then writes a summary line
 * with the item count and the date and fills the list, or shows the empty state when there are no
 * items.
 */
package cn.teltaren.xxt.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.xxt.adapter.ZJMAttendanceListAdapter;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.ZJMAttendanceBean;
import cn.teltaren.xxt.bean.ZJMAttendanceBeanList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.view.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广东通用考勤绘图--班级异常
 *
 */
public class ZJMTeacherAttendanceExceptionActivity extends XXTBaseActivity implements IApiCallBack {

	private ZJMAttendanceListAdapter attendanceListAdapter;
	/**考勤时间*/
	private static long time = -1;
	/**班级id*/
	private static long classId = -1;
	private String className;
	private Intent intent;
	private ImageView iv_teacher_attendance_title_back;
	private TextView tv_attendance_title;
	private LoadingLayout loading_layout;

	/**
	 * A field of this class, set to this in onCreate before initView builds the adapter with it.
	 */
	private Context mContext;
	private ListView lv_attendance_exception;
	private TextView textview_attendance;

	private List<TeacherClassItem> classlist=new ArrayList<TeacherClassItem>();
	private int curClassPos=0;

	private Role role;
	/**用户子角色*/
	private int userSubType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zjm_teacher_attendance_exception_activity);
		// Must come before initView, whose adapter constructor uses mContext.
		mContext=this;
		getIntentPara();
		initView();
		// Uses the static fields that getIntentPara has just filled.
		getData(classId, time);
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 接口访问
	 * @param classId 班级id
	 * @param time 考勤时间
	 */
	private void getData(long classId, long time) {
		DialogUtil.showProgressDialog(ZJMTeacherAttendanceExceptionActivity.this, "正在加载...");
		// Passing this activity as the callback routes the response to onGetResult.
		AttendanceRequestApi.getInstance().getStudentAttendanceAbnormal(this, this, classId, time);
	}


	@Override
	public void onGetResult(String type, String cmd, JSONObject obj, int flag) {
		DialogUtil.closeProgressDialog();
		// A flag of 1 ends handling once the dialog is closed.
		if (flag == 1) {
            return;
        }
		try {
			// A missing cmd key throws; the catch prints it and the finally closes the dialog
			// again.
			if ((null != obj)&&(obj.getInt("cmd")!=-1)) {
				if (flag == 0) {
					if (cmd.equals("1001217")) {
						if(classlist!=null){
							classlist.clear();
						}else{
							classlist=new ArrayList<TeacherClassItem>();
						}
						// The whole response object is parsed, and its items go straight to
						// upateUI.
						ZJMAttendanceBeanList al = JsonUtil.parseObject(obj.toString(), ZJMAttendanceBeanList.class);
						upateUI(al.getItems());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}
	}

	private void getIntentPara(){
		Intent intent = this.getIntent();
		// Missing extras leave both values at -1.
		classId = intent.getLongExtra("classId", -1);
		time = intent.getLongExtra("time", -1);
	}

	private void initView() {
		role = BaseApplication.getRole();
		if (role != null) {
			userSubType = role.getSubRoleType();
		}

		iv_teacher_attendance_title_back= (ImageView) findViewById(R.id.iv_teacher_attendance_title_back);
		tv_attendance_title = (TextView) findViewById(R.id.tv_attendance_title);
		loading_layout = (LoadingLayout) findViewById(R.id.loading_layout);
		lv_attendance_exception = (ListView) findViewById(R.id.lv_attendance_exception);
		textview_attendance = (TextView) findViewById(R.id.textview_attendance);
		attendanceListAdapter = new ZJMAttendanceListAdapter(mContext);
		lv_attendance_exception.setAdapter(attendanceListAdapter);

	}

	private void upateUI(List<ZJMAttendanceBean> items) {
		// With three items, the summary string is formatted with 3 and the date in MM_dd2 form
		// wrapped in parentheses, then rendered as HTML.
		if (items.size()>0){
			textview_attendance.setText(Html.fromHtml(getResources().getString(
					R.string.total_attendance_msg,items.size(),
					"(" + DateUtil.convertDate2String(time, DateUtil.MM_dd2)+")")));
			attendanceListAdapter.setData(items);
		}else {
			// The count is shown as 0 with the same date text, and the adapter keeps whatever data
			// it already had.
			textview_attendance.setText(Html.fromHtml(getResources().getString(
					R.string.total_attendance_msg,0,
					"(" + DateUtil.convertDate2String(time, DateUtil.MM_dd2)+")")));
			loading_layout.showEmpty();
		}
	}
}

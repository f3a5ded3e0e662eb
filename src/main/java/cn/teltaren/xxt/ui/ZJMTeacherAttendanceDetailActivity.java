/*
 * Shows one class's student attendance records for the date, go/leave type and time section passed
 * in through the launching Intent, and lets the user filter them by attendance status. onCreate
 * reads the extras, builds the views and the status popup, sets the title, then requests the data.
 * The response arrives in onGetResult, which keeps the full list in studentAttendanceBeanList and
 * hands it to the adapter. Choosing a status maps the popup position to a type code, and
 * setListViewDataByType rebuilds the shown list from that kept full list. Tapping a row opens a
 * per-parent attendance detail screen for the same time.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.adapter.ZJMAttendanceDetailListAdapter;
import cn.teltaren.xxt.bean.GDStudentAttendanceList;
import cn.teltaren.xxt.bean.GDStudentAttendanceListBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.view.LoadingLayout;
import cn.teltaren.xxt.view.SelectListItemPopupWindowNoBtn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班主任 考勤列表
 *
 */
public class ZJMTeacherAttendanceDetailActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

	/**
	 * Set to this in onCreate; used as the context for the popup, the dip conversion and starting
	 * the detail screen.
	 */
	Activity mActivity;

	/**考勤时间(毫秒值)*/
	static long time = -1;
	/**班级id*/
	private static long classId = -1;

	/**考勤类型（0:上学,1:放学）*/
	private int goOrLeave;
	/**考勤时段（1:上午;2:下午;3:晚上）*/
	private int section;

	/**
	 * May be null, in which case userSubType keeps its initial 0.
	 */
	private Role role;
	/**用户子角色*/
	private int userSubType = 0;

	private LoadingLayout loading_layout;
	private ZJMAttendanceDetailListAdapter attendanceListAdapter;
	private ImageView iv_back;
	private TextView tv_attendance_title;

	private LinearLayout ll_type;
	private TextView tv_type;
	private ListView lv_attendance_detail;
	SelectListItemPopupWindowNoBtn attendanceTypePop;
	List<String> types;
	/**
	 * Full list from the last non-empty response; stays null until then, and the popup filter does
	 * nothing while it is null or empty.
	 */
	List<GDStudentAttendanceListBean> studentAttendanceBeanList = null;
	/**
	 * Reused buffer for the filtered rows; it is cleared on every filter so the adapter only gets
	 * the current status.
	 */
	private List<GDStudentAttendanceListBean> studentAttendanceBeanListOfType = new ArrayList<GDStudentAttendanceListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zjm_teacher_attendance_detail_activity);
		mActivity = this;
		getIntentPara();
		initView();
		setListener();
		initTitle(tv_attendance_title, goOrLeave, section);
		getData(classId,time,goOrLeave, section);
	}

	private void getIntentPara(){
		Intent intent = this.getIntent();
		// Missing extras fall back to -1 for classId and time, and to 1 for goOrLeave and section,
		// so the title then reads 上午放学.
		classId = intent.getLongExtra("classId", -1);
		time = intent.getLongExtra("time", -1);
		goOrLeave = intent.getIntExtra("goOrLeave", 1);
		section = intent.getIntExtra("section", 1);
	}

	private void initView() {

		role = BaseApplication.getRole();
		if (role != null) {
			userSubType = role.getSubRoleType();
		}

		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_attendance_title = (TextView)findViewById(R.id.tv_attendance_title);
		ll_type = (LinearLayout)findViewById(R.id.ll_type);
		tv_type = (TextView)findViewById(R.id.tv_type);
		loading_layout = (LoadingLayout)findViewById(R.id.loading_layout);
		lv_attendance_detail = (ListView)findViewById(R.id.lv_attendance_detail);
		attendanceListAdapter = new ZJMAttendanceDetailListAdapter(mContext);
		lv_attendance_detail.setAdapter(attendanceListAdapter);

		// The order of these labels must match the switch in onDismiss, which turns a popup
		// position into a type code.
		attendanceTypePop = new SelectListItemPopupWindowNoBtn(mActivity);
		types = new ArrayList<String>();
		types.add("全部");
		types.add("旷课");
		types.add("早退");
		types.add("事假");
		types.add("病假");
		types.add("迟到");
		types.add("正常");
		types.add("其他");
		types.add("未打卡");

		attendanceTypePop.setData(types);
		attendanceTypePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only an index above -1 is treated as a choice; otherwise the label and list stay
				// as they were.
				if (attendanceTypePop.getSelectIndex() > -1) {
					if (types != null && types.size() > 0) {
						String type = types.get(attendanceTypePop.getSelectIndex());
						tv_type.setText(type);
						if(null != studentAttendanceBeanList && studentAttendanceBeanList.size() > 0){
							// 把下拉项的位置换成考勤类型值，-100 表示全部
							switch(attendanceTypePop.getSelectIndex()){
							case 0:
								setListViewDataByType(-100);
								break;
							case 1:
								// For example, picking 旷课 at position 1 keeps only beans whose
								// type is 6, and 其他 at position 7 keeps type -1.
								setListViewDataByType(6);
								break;
							case 2:
								setListViewDataByType(2);
								break;
							case 3:
								setListViewDataByType(5);
								break;
							case 4:
								setListViewDataByType(4);
								break;
							case 5:
								setListViewDataByType(1);
								break;
							case 6:
								setListViewDataByType(0);
								break;
							case 7:
								setListViewDataByType(-1);
								break;
							case 8:
								setListViewDataByType(3);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Any section outside 1 to 3 or goOrLeave outside 0 and 1 leaves the title text unchanged.
	 */
	private void initTitle(TextView textview, int go_or_leave, int section){
		if(section == 1) {
			if (go_or_leave == 0) {
				textview.setText("上午上学");
			} else if (go_or_leave == 1) {
				textview.setText("上午放学");
			}
		} else if(section == 2){
			if (go_or_leave == 0) {
				textview.setText("下午上学");
			} else if (go_or_leave == 1) {
				textview.setText("下午放学");
			}
		} else if(section == 3){
			if (go_or_leave == 0) {
				textview.setText("晚上上学");
			} else if (go_or_leave == 1) {
				textview.setText("晚上放学");
			}
		}
	}

	private void setListener(){
		ll_type.setOnClickListener(this);

		lv_attendance_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position refers to the list currently in the adapter, which may be the
				// filtered one.
				GDStudentAttendanceListBean bean = (GDStudentAttendanceListBean)  parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putLong("time", time);
				// The detail screen is keyed by the parent id and type from the bean, not by a
				// student id.
				bundle.putLong("userId", bean.getParentId());
				bundle.putInt("userType", bean.getParentType());
				bundle.putString("userName", bean.getUserName());
				IntentProjectUtil.startActivityByActionName(mActivity,
						IntentStaticString.ZJParentAttendanceDetailActivityStr, bundle);
			}
		});

	}

	/**
	 * 接口访问
	 * @param classId 班级id
	 * @param time 考勤时间(毫秒值)
	 * @param goOrLeave
	 * @param section
	 */
	private void getData(long classId, long time, int goOrLeave, int section) {
		// The dialog is closed again in onGetResult whatever the response.
		DialogUtil.showProgressDialog(ZJMTeacherAttendanceDetailActivity.this, "正在加载...");
		AttendanceRequestApi.getInstance().getTeacherAttendanceDetailOfZJ(ZJMTeacherAttendanceDetailActivity.this, this, classId, time, goOrLeave, section);
	}

	@Override
	public void onGetResult(String type, String cmd, JSONObject obj, int flag) {
		DialogUtil.closeProgressDialog();
		// A flag of 1 ends handling right after the dialog closes, leaving the list untouched.
		if (flag == 1) {
            return;
        }
		try {
			// getInt throws if the response has no cmd key; the catch below only prints it.
			if ((null != obj)&&(obj.getInt("cmd")!=-1)) {
				if (flag == 0) {
					if (cmd.equals("1001211")) {
						GDStudentAttendanceList studentAttendanceBeanListExceptStudent = JsonUtil.parseObject(obj.toString(), GDStudentAttendanceList.class);
						// A null or empty items list shows the empty state and keeps any earlier
						// studentAttendanceBeanList.
						if(null != studentAttendanceBeanListExceptStudent && null != studentAttendanceBeanListExceptStudent.getItems() && studentAttendanceBeanListExceptStudent.getItems().size() > 0){
							studentAttendanceBeanList = studentAttendanceBeanListExceptStudent.getItems();
							upateUI(studentAttendanceBeanList);
						} else{
							loading_layout.showEmpty();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			DialogUtil.closeProgressDialog();
		}
	}

	private void upateUI(List<GDStudentAttendanceListBean> items) {
		attendanceListAdapter.setData(items);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_type){
			// Shifts the drop-down left by how much 130 dp exceeds the anchor width, so a 130 dp
			// wide popup ends at the anchor's right edge. For example, at density 2 that is 260
			// px, and with a 200 px anchor the x offset is -60. The popup also sits 7 px lower.
			int dip100 = DeviceUtil.dip2px(mActivity, 130);
			attendanceTypePop.showAsDropDown(v, -(dip100 - v.getWidth()), 7);
		}
	}

	/**
	 * -100 passes the full list through; any other code copies the non-null beans with a matching
	 * getType. If nothing matches, the adapter gets an empty list and no empty state is shown.
	 */
	final void setListViewDataByType(int type){
		studentAttendanceBeanListOfType.clear();
		// -100 表示显示全部
		if(type == -100){
			upateUI(studentAttendanceBeanList);
		} else{
			for(GDStudentAttendanceListBean bean : studentAttendanceBeanList){
				if(null != bean && bean.getType() == type){
					studentAttendanceBeanListOfType.add(bean);
				}
			}
			upateUI(studentAttendanceBeanListOfType);
		}
	}
}

/*
 * Lists the students who match one attendance category for a class, section and date, and opens a
 * student's detail screen on tap. onCreate reads section, type, dt and classId from the Intent,
 * each -1 when absent. It sets the title from section and type, creates the adapter with type as
 * its mode and sends one request carrying all four values. onGetResult shows the rows, or the
 * no-data layout when the response has no items. Tapping a row starts
 * GDStudentsAttendanceStatusDetailActivity, passing userId and userName as stuId and stuName.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.GDAttendanceStatusListAdapter;
import cn.teltaren.xxt.bean.GDStudentAttendanceList;
import cn.teltaren.xxt.bean.GDStudentAttendanceListBean;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDStudentsAttendanceStatusListActivity extends XXTBaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, IApiCallBack {

	private ListView listView;
	private GDAttendanceStatusListAdapter mAdapter;
	private List<GDStudentAttendanceListBean> list = new ArrayList<>();
	private int section = -1;
	private int type = -1;
	private long dt = -1;
	private TextView title;
	private int classId;
	private LinearLayout linear_no_data_notice;
	/**
	 * Two %s slots: the section label first, then the category label.
	 */
	public static final String title_format = "%s上学%s";

	private void getDate() {
		// No progress dialog is opened before this request.
		AttendanceRequestApi.getInstance().getTeacherAttendanceDetailStatus(this, this, section, type, dt, classId);
	}

	private void initTitle() {
		String ss = "";
		// Sections 1, 2 and 3 map to time-of-day labels. Any other value, including 0 and -1,
		// gives an empty label.
		if (1 == section) {
			ss = "上午";
		} else if (2 == section) {
			ss = "下午";
		} else if (3 == section) {
			ss = "晚上";
		} else {
			ss = "";
		}

		String st = "";
		// Types 4 and 5 share one label, and 7 to 10 are in/out count labels. Any unlisted type
		// gives an empty label.
		if (1 == type) {
			st = "迟到";
		} else if (2 == type) {
			st = "早退";
		} else if (3 == type) {
			st = "未打卡";
		} else if (4 == type || 5 == type) {
			st = "请假";
		} else if (6 == type) {
			st = "旷课";
		} else if (7 == type) {
			st = "进校人次";
		} else if (10 == type) {
			st = "出校人次";
		} else if (8 == type) {
			st = "进宿舍人次";
		} else if (9 == type) {
			st = "出宿舍人次";
		} else {
			st = "";
		}

		String cDate = "";
		// && binds tighter than ||, so this tests "both labels non-empty" or "section is 0".
		// Section 2 with type 1 uses the format with both labels. Section 0 with type 1 uses the
		// format with an empty first part. Section -1 with type 1 falls to the generic title.
		if (!ss.equals("") && !st.equals("") || section == 0) {
			// Types 7 to 10 show the category label alone, without any section text.
			if (type >= 7 && type <= 10) {
				cDate = st;
			} else {
				cDate = String.format(title_format, ss, st);
			}
		} else {
			cDate = "考勤信息";
		}
		title.setText(cDate);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.gd_students_attendance_status_listview);
		listView.setOnItemClickListener(this);
		title = (TextView) findViewById(R.id.gd_students_attendance_status_list_title);
		linear_no_data_notice = (LinearLayout) findViewById(R.id.nodata_layout);
		// The title is set from the Intent values before any data arrives.
		initTitle();
		mAdapter = new GDAttendanceStatusListAdapter(this, list);
		// The adapter mode comes from the type extra, so rows render for the requested category.
		mAdapter.setType(type);
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_students_attendance_status_list);
		Intent i = getIntent();
		section = i.getIntExtra("section", -1);
		type = i.getIntExtra("type", -1);
		dt = i.getLongExtra("dt", -1);
		classId = i.getIntExtra("classId", -1);
		initView();
		getDate();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onGetResult(String json, String code, JSONObject result, int status) {
		// Closes any open progress dialog first, before any status checks, on every callback.
		DialogUtil.closeProgressDialog();
		// status 1 is a failed request, 0 a successful one
		if (status == 1) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		} else {
			try {
				if (null != result && result.getInt("cmd") != -1) {
					if (status == 0 && result.getInt("cmd") == 1001211) {
						GDStudentAttendanceList l = JsonUtil.parseObject(result.toString(),
								GDStudentAttendanceList.class);
						// A non-empty result hides the no-data layout and replaces the rows. An
						// empty result shows that layout and leaves the list contents as they
						// were.
						if (l != null && l.getItems() != null && l.getItems().size() > 0) {
							linear_no_data_notice.setVisibility(View.GONE);
							list.clear();
							list.addAll(l.getItems());
							mAdapter.setList(list);
							mAdapter.notifyDataSetChanged();
						} else {
							linear_no_data_notice.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// userId and userName are sent under the stuId and stuName keys that the detail screen
		// reads.
		GDStudentAttendanceListBean b = mAdapter.getItem(position);
		Intent i = new Intent(this, GDStudentsAttendanceStatusDetailActivity.class);
		Bundle b1 = new Bundle();
		b1.putInt("stuId", b.getUserId());
		b1.putString("stuName", b.getUserName());
		i.putExtras(b1);
		startActivity(i);
	}
}

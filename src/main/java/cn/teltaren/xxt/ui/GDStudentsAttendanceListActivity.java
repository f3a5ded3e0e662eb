/*
 * Lists the students of one class for attendance lookup and opens one student's attendance details
 * on tap. onCreate reads classId and className from the launching Intent, registers with the
 * default EventBus, builds the views and sends the first request; onDestroy unregisters. A
 * TeacherClassItem posted on the bus replaces classId and the title text and sends a new request.
 * Tapping the title starts SelectClassActivity. onGetResult fills the shared list and the count
 * line, and tapping a row passes that student's stuId and stuName to
 * GDStudentsAttendanceStatusDetailActivity.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.GDAttendanceStudentListAdapter;
import cn.teltaren.xxt.bean.GDStudentList;
import cn.teltaren.xxt.bean.GDStudentListBean;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDStudentsAttendanceListActivity extends XXTBaseActivity
		implements IApiCallBack, AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private GDAttendanceStudentListAdapter mAdapter;
	private List<GDStudentListBean> list = new ArrayList<>();
	private int classId;
	private String className;
	/**
	 * Template for the count line. Its single %d is filled with 0 at start, then with list.size()
	 * after each non-empty response.
	 */
	public static final String title_format = "找到%d名相关学生";
	private TextView studentCount;
	private TextView title;

	private void getDate() {
		showDialog("正在请求数据...请稍候");
		// The request is keyed only by classId. classId is -1 when the launching Intent carried no
		// classId extra.
		AttendanceRequestApi.getInstance().getParentAttendanceStatus(this, this, classId);
	}

	private void initView() {
		studentCount = (TextView) findViewById(R.id.gd_students_attendance_list_count);
		title = (TextView) findViewById(R.id.gd_students_attendance_list_title);
		title.setText(className);
		title.setOnClickListener(this);
		// The count reads zero until the first non-empty response arrives.
		String cStr = String.format(title_format, 0);
		studentCount.setText(cStr);
		listView = (ListView) findViewById(R.id.gd_students_attendance_listview);
		listView.setOnItemClickListener(this);
		mAdapter = new GDAttendanceStudentListAdapter(this, list);
		mAdapter.setType(0);
		listView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.gd_students_attendance_list_title) {
			Intent i = new Intent(this, SelectClassActivity.class);
			Bundle bundle = new Bundle();
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_student_list_activity);
		Intent i = getIntent();
		// Falls back to -1 when the extra is absent.
		classId = i.getIntExtra("classId", -1);
		className = i.getStringExtra("className");
		// Registration is paired with the unregister call in onDestroy. Without that pairing, the
		// bus would keep delivering to, and holding, a destroyed activity.
		EventBus.getDefault().register(this);
		initView();
		getDate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(TeacherClassItem item) {
	}

	/**
	 * EventBus runs this on the main thread for each posted TeacherClassItem, so the view updates
	 * here are allowed. A null item is ignored.
	 */
	public void onEventMainThread(TeacherClassItem item) {
		if (null != item) {
			classId = item.getId();
			title.setText(item.getName());
			getDate();
		}
	}

	@Override
	public void onGetResult(String json, String code, JSONObject result, int status) {
		// status 1 is a failed request, 0 a successful one
		if (status == 1) {
			ToastUtil.showToast(this, "网络连接出错，请重试...");
		} else {
			try {
				if (null != result && result.getInt("cmd") != -1) {
					// Here the numeric cmd is compared, not the code string. Only this value is
					// parsed.
					if (status == 0 && result.getInt("cmd") == 1001213) {
						GDStudentList l = JsonUtil.parseObject(result.toString(), GDStudentList.class);
						// Only a non-empty item list replaces the rows and the count. An empty or
						// missing list leaves the previous class's students and count on screen.
						if (l != null && l.getItems() != null && l.getItems().size() > 0) {
							list.clear();
							list.addAll(l.getItems());
							String cStr = String.format(title_format, list.size());
							studentCount.setText(cStr);
							mAdapter.setList(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			} catch (JSONException e) {
			}
		}
		closeDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's items. The id and name go out under the stuId and stuName
		// keys that the detail screen reads in onCreate.
		GDStudentListBean b = mAdapter.getItem(position);
		Intent i = new Intent(GDStudentsAttendanceListActivity.this, GDStudentsAttendanceStatusDetailActivity.class);
		Bundle b1 = new Bundle();
		b1.putInt("stuId", b.getStuId());
		b1.putString("stuName", b.getStuName());
		i.putExtras(b1);
		startActivity(i);
	}
}

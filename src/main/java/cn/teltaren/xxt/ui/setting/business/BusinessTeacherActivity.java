/*
 * Shows the teacher's classes in one list and the chosen class's parents in another, both filled
 * from server replies handled in onGetResult. Opening the screen requests the classes. The class
 * reply selects class 0 and requests its students, and each later class tap clears the student
 * list and requests that class. Every request shows a progress dialog, and the reply closes it.
 */
package cn.teltaren.xxt.ui.setting.business;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.adapter.BusinessClassAdapter;
import cn.teltaren.xxt.adapter.BusinessStudentAdapter;
import cn.teltaren.xxt.bean.BusinessAllStudent;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 业务协助（老师）：左边是老师所带班级（cmd 50001），右边是选中班级的学生家长（cmd 10085）；
 * 点一个家长，进入为他办理业务的页面。
 */
public class BusinessTeacherActivity extends XXTBaseActivity implements IApiCallBack {

	private BusinessClassAdapter classAdapter;
	private BusinessStudentAdapter studentAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_teacher_activity);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		classAdapter = new BusinessClassAdapter(this);
		ListView classList = (ListView) findViewById(R.id.business_class_list);
		classList.setAdapter(classAdapter);
		classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The highlight moves before the request, so the marked row matches the students
				// that will load.
				classAdapter.setDefSelect(position);
				loadStudents(position);
			}
		});
		studentAdapter = new BusinessStudentAdapter(this, this);
		((ListView) findViewById(R.id.business_student_list)).setAdapter(studentAdapter);
		DialogUtil.showProgressDialog(this, "正在加载中...");
		SettingApi.getInstance().getClassList(this, this);
	}

	private void loadStudents(int position) {
		// Emptied now so the previous class's parents are not shown while the new request runs.
		studentAdapter.clear();
		DialogUtil.showProgressDialog(this, "正在加载中...");
		SettingApi.getInstance().getStudentList(this, classAdapter.getItem(position).getId(), "", this);
	}

	@Override
	public void onGetResult(String url, String cmd, JSONObject json, int status) throws JSONException {
		DialogUtil.closeProgressDialog();
		// A transport failure, a missing body or any state other than 1 ends here. The toast shows
		// the server's msg when there is one, and a generic failure text otherwise.
		if (status != 0 || json == null || json.optInt("state") != 1) {
			ToastUtil.showToast(this, json != null && json.has("msg") ? json.getString("msg") : "请求失败!");
			return;
		}
		if ("50001".equals(cmd)) {
			ClassList list = JsonUtil.parseObject(json.toString(), ClassList.class);
			if (list != null && list.getItems() != null && list.getItems().size() > 0) {
				classAdapter.appendToList(list.getItems());
				// The first class is picked automatically so its parents load without a tap. An
				// empty or unparsable class list leaves both lists blank.
				classAdapter.setDefSelect(0);
				loadStudents(0);
			}
		} else if ("10085".equals(cmd)) {
			// The students arrive as a JSON array string in the reply's items field and are parsed
			// apart from the rest of the body.
			List<BusinessAllStudent> students = JsonUtil.parseObjectList(json.optString("items"), BusinessAllStudent.class);
			if (students != null) {
				studentAdapter.appendToList(students);
				studentAdapter.notifyDataSetChanged();
			}
		}
	}
}

/*
 * Shows per-class homework submission details for one subject at a time, for a teacher or a
 * parent. onCreate reads the subject list and query values from the intent, turns each subject
 * into a map with "name", "id" and "check" keys, picks the first subject and calls
 * getAttendanceDetails. That request sends finishStatus, subjectId, teacherType, timeInterval and
 * timeType; a successful reply fills classHomeWorkList, and setData then shows either the list
 * with the subject grid as its header or a no-data panel with a second grid. Tapping a subject or
 * the change button updates this state and requests again.
 */
package cn.teltaren.xxt.teacher.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.teacher.adapter.ChooseSubjectAdapter;
import cn.teltaren.xxt.teacher.adapter.HomeworkDetailsItemAdapter;
import cn.teltaren.xxt.teacher.model.ClassHomeWorkModel;
import cn.teltaren.xxt.teacher.model.HomWorkTeacherListModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 作业明细查询
 */
public class AttendanceHomeWorkDetailsActivity extends XXTBaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance of this screen; initData and the back button clear
	 * it, and each grid click trims it to at most one map, the currently marked subject.
	 */
	public static List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();
	private ChooseSubjectAdapter adapter;
	private TextView title;
	private ImageView back;
	private TextView change;
	private TextView tv_descript;
	private LinearLayout linearLayoutNOData;
	private ListView homework_listview;
	private HomeworkDetailsItemAdapter homeWorkAdapter;
	private NoScrollGridView more_subject_grid;
	private NoScrollGridView more_subject_grid1;
	private List<HomWorkTeacherListModel> list = null;
	private List<Map<String, String>> subjectList = null;
	/**
	 * Sent to the server as the submission filter: 0 while the unsubmitted view is shown, 1 for
	 * the submitted view, always switched together with changeFlag in onClick.
	 */
	private int finishStatus = 0;
	private int subjectId = 0;
	private boolean isTeacher;// true teacher ,false parent
	private int teacherType;
	private String timeInterval;
	private int timeType;
	private View view;

	private List<ClassHomeWorkModel> classHomeWorkList = new ArrayList<>();
	/**
	 * 1 for the initial unsubmitted view and 0 for the submitted view; it is handed to
	 * HomeworkDetailsItemAdapter and picks the no-data message in setData.
	 */
	private int changeFlag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_homework_details_layout);
		init();
	}

	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void addListener() {
		back.setOnClickListener(this);
		change.setOnClickListener(this);
		more_subject_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				// A "check" value of "0" marks the chosen entry and "1" an unchosen one, so entry
				// 0, marked by default in initData, is unmarked whenever another position is
				// tapped.
				if (pos != 0) {
					subjectList.get(0).put("check", "1");
				} else {
					subjectList.get(0).put("check", "0");
				}

				Map<String, String> temp_map = subjectList.get(pos);
				subjectId = Integer.parseInt(temp_map.get("id"));
				// Toggles the tapped map: already in checkList means it is unmarked and removed,
				// otherwise marked and appended.
				if (checkList.contains(temp_map)) {
					temp_map.put("check", "1");
					checkList.remove(temp_map);
				} else {
					temp_map.put("check", "0");
					checkList.add(temp_map);
				}
				// Example: entry 2 is in checkList and entry 4 is tapped, so the list becomes [2,
				// 4]; entry 2 is set back to "1" and removed, leaving only entry 4 marked.
				if (checkList.size() >= 2) {// 只能有一个选中
					checkList.get(0).put("check", "1");
					checkList.remove(0);
				}
				adapter.notifyDataSetChanged();
				getAttendanceDetails();
			}
		});

		more_subject_grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
				if (pos != 0) {
					subjectList.get(0).put("check", "1");
				} else {
					subjectList.get(0).put("check", "0");
				}

				Map<String, String> temp_map = subjectList.get(pos);
				subjectId = Integer.parseInt(temp_map.get("id"));
				if (checkList.contains(temp_map)) {
					temp_map.put("check", "1");
					checkList.remove(temp_map);
				} else {
					temp_map.put("check", "0");
					checkList.add(temp_map);
				}
				if (checkList.size() >= 2) {// 只能有一个选中
					checkList.get(0).put("check", "1");
					checkList.remove(0);
				}
				adapter.notifyDataSetChanged();
				getAttendanceDetails();
			}
		});
	}

	private void getAttendanceDetails() {
		// The dialog stays up until the callback closes it, which happens only when onGetResult
		// runs.
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		if (isTeacher) {
			teacherType = 1;// 老师
		} else {
			teacherType = 2;// 家长
		}
		AttendanceRequestApi.getInstance().getAttendanceHomeWorkDetails(mContext, finishStatus, subjectId, teacherType, timeInterval, timeType, new IApiCallBack() {
			
			@Override
			public void onGetResult(String method, String apiname, JSONObject o, int result) throws JSONException {
				DialogUtil.closeProgressDialog();
				// Any non-zero result, and a null body, leave the screen unchanged without a
				// message; a message toast appears only when the body's state is not 1.
				if (result == 0) {
					if (o == null) {
						return;
					}

					try {
						int state = o.getInt("state");
						if (state == 1) {
							// Only a reply tagged "100632" replaces classHomeWorkList and redraws;
							// other successful replies are ignored.
							if ("100632".equals(apiname)) {
								classHomeWorkList = JsonUtil.parseObjectList(o.get("classHomeworkList").toString(), ClassHomeWorkModel.class);
								setData();
							}
						} else {
							ToastUtil.showToast(mContext, o.getString("msg"));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * 初始化数据，科目信息、作业信息
	 */
	private void initData() {
		if (subjectList == null) {
			subjectList = new ArrayList<Map<String, String>>();
		} else {
			subjectList.clear();
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", list.get(i).getSubjectName());
				map.put("id", "" + list.get(i).getSubjectId());
				subjectList.add(map);
			}
		}
		// Requires the intent to have supplied at least one subject, because entry 0 is read here
		// unconditionally; it becomes the default selection, matching subjectId set just below.
		subjectList.get(0).put("check", "0");
		adapter = new ChooseSubjectAdapter((Activity) mContext, subjectList);
		// Clears selections left in the static list by an earlier instance, so the first tap
		// starts from a single marked default.
		checkList.clear();
		if (list != null && list.size() > 0) {
			subjectId = list.get(0).getSubjectId();
		}
		getAttendanceDetails();

	}

	/**
	 * 初始化模块
	 */
	private void initModule() {
		back = (ImageView) this.findViewById(R.id.back);
		title = (TextView) this.findViewById(R.id.title);
		change = (TextView) this.findViewById(R.id.change);
		homework_listview = (ListView) this.findViewById(R.id.listViewHomeWork);

		// Unchecked cast of the serialized extra; a missing extra leaves list null and subjectList
		// empty.
		list = (List<HomWorkTeacherListModel>) this.getIntent().getSerializableExtra("homWorkTeacherListModel");
		timeInterval = this.getIntent().getStringExtra("timeInterval");
		timeType = this.getIntent().getIntExtra("timeType", 0);
		isTeacher = this.getIntent().getBooleanExtra("isTeacher", true);// true 老师,false 家长

		// The header layout is inflated here but not attached; setData adds it above the list.
		// more_subject_grid lives inside this header, while more_subject_grid1 is the grid with
		// the same id in the activity layout.
		view = View.inflate(this, R.layout.choose_subject_head, null);
		more_subject_grid = (NoScrollGridView) view.findViewById(R.id.more_subject_grid);
		more_subject_grid1 = (NoScrollGridView) (this.findViewById(R.id.more_subject_grid));
		linearLayoutNOData = (LinearLayout) this.findViewById(R.id.linearLayoutNOData);
		tv_descript = (TextView) this.findViewById(R.id.tv_descript);

	}

	/**
	 * 设置作业信息
	 */
	private void setData() {
		// With results, the header grid is shown and the layout grid hidden; with none, the
		// reverse, so the subject choice stays reachable even when the list is gone.
		if (classHomeWorkList != null && classHomeWorkList.size() > 0) {
			homework_listview.setVisibility(View.VISIBLE);
			more_subject_grid.setVisibility(View.VISIBLE);
			linearLayoutNOData.setVisibility(View.GONE);
			more_subject_grid1.setVisibility(View.GONE);
			homeWorkAdapter = new HomeworkDetailsItemAdapter(mContext, classHomeWorkList, isTeacher, changeFlag);
			setSubjectData();
			// Guards against adding the header again on every reload, since setData runs after
			// each request.
			if (homework_listview.getHeaderViewsCount() == 0) {
				homework_listview.addHeaderView(view);// 把科目选择加进头部
			}
		} else {
			homework_listview.setVisibility(View.GONE);
			linearLayoutNOData.setVisibility(View.VISIBLE);
			more_subject_grid1.setVisibility(View.VISIBLE);
			more_subject_grid.setVisibility(View.GONE);
			more_subject_grid1.setAdapter(adapter);
			if (isTeacher) {
				if (changeFlag == 0) {
					tv_descript.setText("该科目没有出现已交作业情况");
				} else {
					tv_descript.setText("该科目没有出现未交作业情况");
				}
			} else {
				if (changeFlag == 0) {
					tv_descript.setText("没有班级出现已交作业情况");
				} else {
					tv_descript.setText("没有班级出现未交作业情况");
				}
			}

			// A null list gives an adapter with no rows, replacing the one from the previous
			// result.
			homeWorkAdapter = new HomeworkDetailsItemAdapter(mContext, null, isTeacher, changeFlag);
		}
		homework_listview.setAdapter(homeWorkAdapter);
	}

	/**
	 * 设置科目信息
	 */
	private void setSubjectData() {
		more_subject_grid.setAdapter(adapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			checkList.clear();
			finish();
		} else if (id == R.id.change) {
			// Example: starting at changeFlag 1 and finishStatus 0, one tap switches to changeFlag
			// 0 and finishStatus 1, titled as submitted details, with the button offering the
			// unsubmitted view; a second tap restores both values.
			if (changeFlag == 0) {
				change.setText("切换已交");
				title.setText("未交明细");
				changeFlag = 1;
				finishStatus = 0;
			} else {
				change.setText("切换未交");
				title.setText("已交明细");
				changeFlag = 0;
				finishStatus = 1;
			}
		}
		// Runs after any handled click, including back, so a new request is sent with the updated
		// filter.
		getAttendanceDetails();
	}

}

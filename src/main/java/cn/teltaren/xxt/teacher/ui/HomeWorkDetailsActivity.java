/*
 * Shows, per subject, which classes have or have not handed in homework for a time range passed in
 * the launching intent. Subjects from the serialized list extra become maps with name, id and
 * check keys in subjectList, displayed by one ChooseSubjectAdapter in two grids. One grid sits in
 * a list header when results exist; the other is in the empty-state layout. The initial load,
 * every subject tap and the mode toggle all call getAttendanceDetails, whose callback parses the
 * response and lets setData rebuild the list. The static checkList holds the current subject
 * selection across taps.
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
 * 类的用途： 未交/已交明细
 */
public class HomeWorkDetailsActivity extends XXTBaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private TextView title, change;
	private List<HomWorkTeacherListModel> list = null;
	private ListView homework_listview;
	private String timeInterval;
	private int timeType;
	private boolean isTeacher;
	private LinearLayout linearLayoutNOData;
	private TextView tv_descript;

	private HomeworkDetailsItemAdapter homeWorkAdapter;

	private int teacherType;

	private NoScrollGridView more_subject_grid;

	private NoScrollGridView more_subject_grid1;

	private ChooseSubjectAdapter adapter;

	private View view;

	/**
	 * The code writes "0" into check for the entry being selected and "1" when clearing it.
	 */
	private List<Map<String, String>> subjectList = null;

	/**
	 * Sent with the request; changeFlag holds the same mode inverted for labels and the adapter:
	 * flag 1 pairs with status 0, flag 0 with status 1.
	 */
	private int finishStatus = 0;// 未交传0,已交传1

	private int subjectId = 0;

	/**
	 * Static, so it is shared by every instance; initData and the back button clear it, and after
	 * each tap it holds at most one map.
	 */
	public static List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();

	private List<ClassHomeWorkModel> classHomeWorkList = new ArrayList<ClassHomeWorkModel>();

	private int changeFlag = 1;// 设置标识，用来判断请求哪种状态数据
								// 0-已交明细
								// 1-未交明细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_details_layout);
		init();
	}

	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initModule() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		change = (TextView) findViewById(R.id.change);
		homework_listview = (ListView) findViewById(R.id.listViewHomeWork);
		list = (List<HomWorkTeacherListModel>) getIntent()
				.getSerializableExtra("homWorkTeacherListModel");
		timeInterval = getIntent().getStringExtra("timeInterval");
		timeType = getIntent().getIntExtra("timeType", 0);
		// Missing extras default to timeType 0 and teacher mode.
		isTeacher = getIntent().getBooleanExtra("isTeacher", true);
		view = View.inflate(HomeWorkDetailsActivity.this,
				R.layout.choose_subject_head, null);
		// Both grids use the same id: the header's is found in the inflated view, the other in the
		// activity layout.
		more_subject_grid = (NoScrollGridView) view
				.findViewById(R.id.more_subject_grid);
		more_subject_grid1 = (NoScrollGridView) findViewById(R.id.more_subject_grid);
		linearLayoutNOData = (LinearLayout) findViewById(R.id.linearLayoutNOData);
		tv_descript = (TextView) findViewById(R.id.tv_descript);
	}

	private void addListener() {
		back.setOnClickListener(this);
		change.setOnClickListener(this);
		more_subject_grid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Example: with entry 0 marked, tapping position 2 unmarks entry 0 and
						// adds entry 2 to checkList. Then tapping 3 makes the size 2, so entry 2
						// is unmarked and dropped, leaving only 3. Tapping the selected entry
						// again unmarks and removes it, but its id still drives the request.
						if (position != 0) {
							subjectList.get(0).put("check", "1");
						} else {
							subjectList.get(0).put("check", "0");
						}
						Map<String, String> map = subjectList.get(position);
						// The id was stored as getSubjectId() + "", so parsing restores the
						// number.
						subjectId = Integer.parseInt(map.get("id"));
						if (checkList.contains(map)) {
							map.put("check", "1");
							checkList.remove(map);
						} else {
							map.put("check", "0");
							checkList.add(map);
						}
						if (checkList.size() >= 2) {
							checkList.get(0).put("check", "1");
							checkList.remove(0);
						}
						adapter.notifyDataSetChanged();
						getAttendanceDetails();
					}
				});
		// Same handler for the grid shown in the empty-state layout.
		more_subject_grid1
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position != 0) {
							subjectList.get(0).put("check", "1");
						} else {
							subjectList.get(0).put("check", "0");
						}
						Map<String, String> map = subjectList.get(position);
						subjectId = Integer.parseInt(map.get("id"));
						if (checkList.contains(map)) {
							map.put("check", "1");
							checkList.remove(map);
						} else {
							map.put("check", "0");
							checkList.add(map);
						}
						if (checkList.size() >= 2) {
							checkList.get(0).put("check", "1");
							checkList.remove(0);
						}
						adapter.notifyDataSetChanged();
						getAttendanceDetails();
					}
				});
	}

	private void initData() {
		// Reused on repeat calls so the adapter keeps the same list object.
		if (subjectList == null) {
			subjectList = new ArrayList<Map<String, String>>();
		} else {
			subjectList.clear();
		}
		if (list != null && list.size() > 0) { // 添加科目数据，用于选择查询。
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", list.get(i).getSubjectName());
				map.put("id", list.get(i).getSubjectId() + "");
				subjectList.add(map);
			}
		}
		if (subjectList.size() > 0) {
			// Marks the first subject, matching the default subjectId set below.
			subjectList.get(0).put("check", "0");
		}
		adapter = new ChooseSubjectAdapter((Activity) mContext, subjectList);
		// Cleared because the static list may still hold maps from an earlier screen; the default
		// first subject is not added to it.
		checkList.clear();
		if (list != null && list.size() > 0) {
			subjectId = list.get(0).getSubjectId();// 初始化科目ID。默认查询第一科目数据
		}
		getAttendanceDetails();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Back clears the static selection and returns before any request.
		if (viewId == R.id.back) {
			checkList.clear();
			finish();
			return;
		} else if (viewId == R.id.change) {
			// Flips mode and labels; any click other than back then re-requests with the new
			// finishStatus.
			if (changeFlag == 0) { // 已交、未交切换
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
		getAttendanceDetails();
	}

	private void getAttendanceDetails() {
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		if (isTeacher) {
			// Sent as 1 in teacher mode, 2 otherwise.
			teacherType = 1;
		} else {
			teacherType = 2;
		}
		AttendanceRequestApi.getInstance().getAttendanceHomeWorkDetails(
				mContext, finishStatus, subjectId, teacherType, timeInterval,
				timeType, new IApiCallBack() {
					@Override
					public void onGetResult(String url, String cmd,
							JSONObject result, final int stateCode)
							throws JSONException {
						// Closed before any checks so the dialog never stays up; a non-zero
						// stateCode or null result leaves the current display unchanged.
						DialogUtil.closeProgressDialog();
						if (stateCode == 0 && result != null) {
							try {
								// Any state other than 1 shows the server's msg; only responses
								// with the expected cmd are parsed.
								if (result.getInt("state") == 1) {
									try {
										if ("100632".equals(cmd)) {
											classHomeWorkList = JsonUtil.parseObjectList(result.get(
																							"classHomeworkList").toString(),  
																	ClassHomeWorkModel.class);
											setData();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(mContext, result
											.getString("msg"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});

	}

	/** 描述：设置数据 */
	private void setData() {
		// With results, the list and header grid show; with none, the empty-state grid and a
		// message chosen by isTeacher and changeFlag show instead.
		if (classHomeWorkList != null && classHomeWorkList.size() > 0) {
			homework_listview.setVisibility(View.VISIBLE);
			more_subject_grid.setVisibility(View.VISIBLE);
			linearLayoutNOData.setVisibility(View.GONE);
			more_subject_grid1.setVisibility(View.GONE);
			homeWorkAdapter = new HomeworkDetailsItemAdapter(mContext,
					classHomeWorkList, isTeacher, changeFlag);
			setSubjectData();
			// Prevents stacking the same header again on every response.
			if (homework_listview.getHeaderViewsCount() == 0) {
				homework_listview.addHeaderView(view);
			}
		} else {
			homework_listview.setVisibility(View.GONE);
			linearLayoutNOData.setVisibility(View.VISIBLE);
			more_subject_grid1.setVisibility(View.VISIBLE);
			more_subject_grid.setVisibility(View.GONE);
			more_subject_grid1.setAdapter(adapter);
			if(isTeacher){
				if (changeFlag == 0) {
					tv_descript.setText("该科目没有出现已交作业情况");
				} else {
					tv_descript.setText("该科目没有出现未交作业情况");
				}
			}else{
				if (changeFlag == 0) {
					tv_descript.setText("没有班级出现已交作业情况");
				} else {
					tv_descript.setText("没有班级出现未交作业情况");
				}
			}
			// The empty case still installs an adapter, given a null list, so the old rows are
			// replaced.
			homeWorkAdapter = new HomeworkDetailsItemAdapter(mContext,
					null, isTeacher, changeFlag);
		}
		homework_listview.setAdapter(homeWorkAdapter);
	}

	private void setSubjectData() {
		more_subject_grid.setAdapter(adapter);
	}

}

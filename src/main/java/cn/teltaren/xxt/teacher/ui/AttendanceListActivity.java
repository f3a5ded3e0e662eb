/*
 * Shows one attendance category for a class over a chosen period as a list of students. initModule
 * reads the period, category and header text from intent extras. initData then requests the
 * student entries, and its callback stores them in list and calls setData. Daily time types (1,
 * 51) regroup the entries per student through convertData, getTimeDayModel and checkHasName for
 * AttendanceDayListAdapter. Other types show the raw entries through AttendanceListAdapter, and
 * weekly or monthly rows open a per-student week or month screen.
 */
package cn.teltaren.xxt.teacher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.parent.ui.AttendanceMonthActivity;
import cn.teltaren.xxt.parent.ui.AttendanceWeekActivity;
import cn.teltaren.xxt.teacher.adapter.AttendanceDayListAdapter;
import cn.teltaren.xxt.teacher.adapter.AttendanceListAdapter;
import cn.teltaren.xxt.teacher.model.AttendanceDayListModel;
import cn.teltaren.xxt.teacher.model.AttendanceSecondList;
import cn.teltaren.xxt.teacher.model.TimeDayModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.NoScrollListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 考勤一级列表
 */
public class AttendanceListActivity extends XXTBaseActivity {
	private ImageView back;
	private List<AttendanceSecondList> list;
	private TextView tv_years;
	private TextView tv_month;
	private NoScrollListView listView;
	private AttendanceListAdapter adaper;
	/**
	 * Category sent with the request, passed to AttendanceListAdapter, and forwarded to the detail
	 * screens as both kindType and columnIndex.
	 */
	private int attendanceType;
	/**
	 * Selects daily (1, 51), weekly (2, 52) or monthly (3, 53) handling. The default 0, used when
	 * the extra is missing, takes the non-daily list path, and its rows open nothing when clicked.
	 */
	private int timeType;
	private AttendanceDayListAdapter dayListAdapter;
	private TextView attendance_Name;
	private String attendanceName;
	private String tvYears;
	private String tvMonth;
	private String tvDay;
	private String timeInterval;
	/**
	 * Filled only by convertData, with one entry per distinct student name.
	 */
	private List<AttendanceDayListModel> attendanceDayListModels = null;
	/**
	 * Read from the intent and only forwarded unchanged to the week and month screens.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_list_layout);
		init();
	}

	/**
	 * initModule must run first, because initData sends attendanceType, timeInterval and timeType,
	 * which initModule reads from the intent.
	 */
	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initData() {
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		// The dialog closes on every callback before anything is checked, so a nonzero status or a
		// null response leaves an empty screen with no message. Only state 1 together with
		// response code "10012105" fills list. Any other state shows the server's msg, and parse
		// exceptions are printed and swallowed.
		AttendanceRequestApi.getInstance().getAttendanceNormalDetails(this, role.getClassId(), attendanceType, timeInterval, timeType, new IApiCallBack() {
			@Override
			public void onGetResult(String requestTag, String responseCode, JSONObject response, int stauts) throws JSONException {
				DialogUtil.closeProgressDialog();
				if (stauts == 0 && response != null) {
					try {
						if (response.getInt("state") == 1) {
							if ("10012105".equals(responseCode)) {
								list = JsonUtil.parseObjectList(response.get("stuItems").toString(), AttendanceSecondList.class);
								setData();
							}

						} else {
							ToastUtil.showToast(mContext, response.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void initModule() {
		back = (ImageView) findViewById(R.id.back);
		tv_years = (TextView) findViewById(R.id.tv_years);
		tv_month = (TextView) findViewById(R.id.tv_month);
		listView = (NoScrollListView) findViewById(R.id.listView);
		attendance_Name = (TextView) findViewById(R.id.attendance_name);
		attendanceName = getIntent().getStringExtra("attendanceName");
		tvYears = getIntent().getStringExtra("tvYears");
		tvMonth = getIntent().getStringExtra("tvMonth");
		tvDay = getIntent().getStringExtra("tvDay");
		timeInterval = getIntent().getStringExtra("timeInterval");
		attendanceType = getIntent().getIntExtra("attendanceType", 0);
		timeType = getIntent().getIntExtra("timeType", 0);
		flag = getIntent().getIntExtra("flag", 0);
		attendance_Name.setText(attendanceName);
		tv_years.setText(tvYears);
		// time types 1 and 51 are daily views
		if (timeType == 1 || timeType == 51) {
			tv_month.setText(tvMonth + tvDay);
		} else {
			tv_month.setText(tvMonth);
		}
	}

	private void addListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// adaper is created only in the non-daily branch of setData, and only weekly and
				// monthly types read getItem here, so daily rows are never dereferenced on click.
				if (timeType == 2 || timeType == 52) {
					Intent intent = new Intent(mContext, AttendanceWeekActivity.class);
					intent.putExtra("firstStr", tvYears);
					intent.putExtra("secondStr", tvMonth);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("stuId", adaper.getItem(position).getStuId());
					intent.putExtra("columnIndex", attendanceType);
					intent.putExtra("flag", flag);
					startActivity(intent);
				} else if (timeType == 3 || timeType == 53) {
					Intent intent = new Intent(mContext, AttendanceMonthActivity.class);
					intent.putExtra("firstStr", tvYears);
					intent.putExtra("secondStr", tvMonth);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("stuId", adaper.getItem(position).getStuId());
					intent.putExtra("columnIndex", attendanceType);
					intent.putExtra("flag", flag);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * The daily path regroups even when list is empty. If no groups result, the adapter receives
	 * null rather than an empty list.
	 */
	private void setData() {
		if (timeType == 1 || timeType == 51) {
			convertData();
			if (attendanceDayListModels != null && attendanceDayListModels.size() > 0) {
				dayListAdapter = new AttendanceDayListAdapter(this, attendanceDayListModels);
			} else {
				dayListAdapter = new AttendanceDayListAdapter(this, null);
			}
			listView.setAdapter(dayListAdapter);
		} else {
			if (list != null && list.size() > 0) {
				convertData();
				adaper = new AttendanceListAdapter(this, list, attendanceType);
			} else {
				adaper = new AttendanceListAdapter(this, null, attendanceType);
			}
			listView.setAdapter(adaper);
		}
	}

	/**
	 * Groups entries by student in order of first appearance. For example, entries [A at 08:00, B
	 * at 08:10, A at 14:00] become A with two TimeDayModels (上午, 下午) and B with one (上午).
	 */
	private void convertData() {
		attendanceDayListModels = new ArrayList<AttendanceDayListModel>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				AttendanceDayListModel attendanceDayListModel = checkHasName(list.get(i), attendanceDayListModels);
				if (attendanceDayListModel != null) {
					TimeDayModel timeDayModel = getTimeDayModel(i);
					attendanceDayListModel.getItems().add(timeDayModel);
				} else {
					AttendanceDayListModel attendanceDayList = new AttendanceDayListModel();
					attendanceDayList.setStuName(list.get(i).getStuName());
					attendanceDayList.setStuIcon(list.get(i).getStuIcon());
					List<TimeDayModel> timeDayModels = new ArrayList<TimeDayModel>();
					timeDayModels.add(getTimeDayModel(i));
					attendanceDayList.setItems(timeDayModels);
					attendanceDayListModels.add(attendanceDayList);
				}
			}
		}
	}

	/**
	 * Converts the entry's attendanceTimes millis with a Calendar in the device's default time
	 * zone. Any time before local noon is labelled 上午 and any later time 下午.
	 */
	private TimeDayModel getTimeDayModel(int postion) {
		TimeDayModel timeDayModel = new TimeDayModel();
		timeDayModel.setAttendanceTimes(list.get(postion).getAttendanceTimes());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(list.get(postion).getAttendanceTimes());
		int am = calendar.get(Calendar.AM_PM);
		if (am == Calendar.AM) {
			timeDayModel.setMoment("上午");
		} else {
			timeDayModel.setMoment("下午");
		}
		return timeDayModel;
	}

	/**
	 * The grouping key is an exact equals on stuName, and the first matching group is returned.
	 * Two students with the same name therefore merge into one row.
	 */
	private AttendanceDayListModel checkHasName(AttendanceSecondList attendanceSecondList, List<AttendanceDayListModel> attendanceDayListModels) {
		if (attendanceDayListModels != null && attendanceDayListModels.size() > 0) {
			for (int k = 0; k < attendanceDayListModels.size(); k++) {
				if (attendanceSecondList.getStuName().equals(attendanceDayListModels.get(k).getStuName())) {
					return attendanceDayListModels.get(k);
				}
			}
		}
		return null;
	}
}

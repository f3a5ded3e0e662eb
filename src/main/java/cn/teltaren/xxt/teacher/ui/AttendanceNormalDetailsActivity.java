/*
 * Shows a class's attendance breakdown for a period and switches between a pie chart with
 * per-category student lists and a trend list. loadData fetches category totals into
 * attendRealList, then calls getAttendanceNormalSecondDetails from its callback. That second
 * callback stores per-category details and calls setData, which draws the pie through
 * toggleLabelsOutside and generateData and fills the detail list. The trend button flips flag, and
 * onClick then either calls getTendencyList, whose callback calls setTendencyData, or reloads the
 * pie through loadData. Every request uses the class id from role and the period from timeInterval
 * and timeType taken from intent extras.
 */
package cn.teltaren.xxt.teacher.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.parent.model.AttendanceModel;
import cn.teltaren.xxt.teacher.adapter.AttendanceNormalDetailsAdapter;
import cn.teltaren.xxt.teacher.adapter.TendencyListAdapter;
import cn.teltaren.xxt.teacher.model.AttendanceNormalModel;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 考勤详情
 */
public class AttendanceNormalDetailsActivity extends XXTBaseActivity implements View.OnClickListener {
	private ImageView back;
	private PieChartView chartView;
	/**
	 * Rebuilt from scratch on every generateData run and handed to chartView.
	 */
	private PieChartData data;
	private LinearLayout linearLayout;
	private AttendanceNormalDetailsAdapter adapter;
	/**
	 * Pie totals, one AttendanceModel per category. The first loadData callback replaces this
	 * list, and generateData reads it.
	 */
	private List<AttendanceModel> attendRealList = new ArrayList<AttendanceModel>();
	/**
	 * Per-category student details from the second request. setData drops categories with no
	 * students before building the adapter.
	 */
	private List<AttendanceNormalModel> attendanceNormalModels = new ArrayList<AttendanceNormalModel>();
	private NoScrollListView listView;
	private HighlightImageView select_imagview;
	private NoScrollListView tendency_list;
	private TendencyListAdapter tendencyListAdapter;
	/**
	 * Holds the pie section. It is shown by setData and hidden by setTendencyData, and
	 * tendency_list toggles the opposite way.
	 */
	private LinearLayout pieLinearLayout;
	private ScrollView scorll_view;
	private int timeType;
	private TextView title;
	private String timeInterval;
	private String tvYear;
	private String tvMonth;
	private String tvDay;
	/**
	 * 0 while the pie view is active and 1 while the trend view is active. Only the
	 * select_imagview click flips it.
	 */
	private int flag = 0;
	/**
	 * Trend rows, replaced by the getTendencyList callback and shown by setTendencyData.
	 */
	private List<AttendanceModel> attendanceModelList = new ArrayList<AttendanceModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_teacher_details);
		init();
	}

	/**
	 * initModule must run before loadData, because the requests send timeInterval and timeType,
	 * which initModule reads from the intent.
	 */
	private void init() {
		initModule();
		loadData();
		addListener();
	}

	private void initModule() {
		back = (ImageView) findViewById(R.id.back);
		select_imagview = (HighlightImageView) findViewById(R.id.select_imagview);
		chartView = (PieChartView) findViewById(R.id.chart);
		listView = (NoScrollListView) findViewById(R.id.listView);
		tendency_list = (NoScrollListView) findViewById(R.id.tendency_list);
		linearLayout = (LinearLayout) findViewById(R.id.ll);
		pieLinearLayout = (LinearLayout) findViewById(R.id.pieLinearLayout);
		title = (TextView) findViewById(R.id.title);
		// Defaults to 0 when the extra is missing, which leaves the trend button visible.
		timeType = getIntent().getIntExtra("timeType", 0);
		tvYear = getIntent().getStringExtra("tvYears");
		tvMonth = getIntent().getStringExtra("tvMonth");
		tvDay = getIntent().getStringExtra("tvDay");
		timeInterval = getIntent().getStringExtra("timeInterval");
		scorll_view = (ScrollView) findViewById(R.id.scorll_view);
		// time types 1 and 51 are daily views, which have no trend switch
		if (timeType == 1 || timeType == 51) {
			select_imagview.setVisibility(View.GONE);
		} else {
			select_imagview.setVisibility(View.VISIBLE);
		}
	}

	private void addListener() {
		back.setOnClickListener(this);
		select_imagview.setOnClickListener(this);
	}

	/**
	 * Builds pie slices and legend rows only for categories whose attendanceTimes is nonzero. If
	 * every count is zero, the chart gets an empty slice list and the legend stays empty.
	 */
	private void generateData() {
		List<AttendanceModel> attendanceModelLists = new ArrayList<AttendanceModel>();
		if (attendRealList != null && attendRealList.size() > 0) {
			for (int i = 0; i < attendRealList.size(); i++) {
				if (attendRealList.get(i).getAttendanceTimes() != 0) {
					attendanceModelLists.add(attendRealList.get(i));
				}
			}
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Counted after filtering, so both loops below see only nonzero categories.
		int numValues = attendanceModelLists.size();
		int tot = 0;
		List<SliceValue> values = new ArrayList<SliceValue>();
		// Clears the legend so that reloads through loadData do not stack duplicate rows.
		linearLayout.removeAllViews();
		for (int i = 0; i < numValues; ++i) {
			tot += attendanceModelLists.get(i).getAttendanceTimes();
		}
		for (int i = 0; i < numValues; ++i) {
			// Each slice is count / total * 100. For example, counts 3 and 1 give a total of 4 and
			// slices of 75.0 and 25.0. setScale rounds the count half-up to two decimals before
			// the division, but the resulting percentage is not rounded.
			Double tot_f = new Double(tot);
			View view = inflater.inflate(R.layout.attendacne_item, null);
			BigDecimal b = new BigDecimal(attendanceModelLists.get(i).getAttendanceTimes());
			double pencentage = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() / tot_f;
			float percet = (float) pencentage * 100;
			// Attendance types 0 to 3 each get a fixed colour, and any other type gets the colour
			// returned by ChartUtils.pickColor(). The legend swatch below repeats the same mapping, so the two
			// chains must be kept in sync or the legend will not match the slices.
			if (attendanceModelLists.get(i).getAttendanceType() == 0) {
				values.add(new SliceValue(percet, ChartUtils.COLOR_GREEN));
			} else if (attendanceModelLists.get(i).getAttendanceType() == 1) {
				values.add(new SliceValue(percet, ChartUtils.COLOR_ORANGE));
			} else if (attendanceModelLists.get(i).getAttendanceType() == 2) {
				values.add(new SliceValue(percet, ChartUtils.COLOR_VIOLET));
			} else if (attendanceModelLists.get(i).getAttendanceType() == 3) {
				values.add(new SliceValue(percet, ChartUtils.COLOR_RED));
			} else {
				values.add(new SliceValue(percet, ChartUtils.pickColor()));
			}
			linearLayout.addView(view);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			View tvColor = view.findViewById(R.id.tv_color);
			if (attendanceModelLists.get(i).getAttendanceType() == 0) {
				tvColor.setBackgroundColor(ChartUtils.COLOR_GREEN);
			} else if (attendanceModelLists.get(i).getAttendanceType() == 1) {
				tvColor.setBackgroundColor(ChartUtils.COLOR_ORANGE);
			} else if (attendanceModelLists.get(i).getAttendanceType() == 2) {
				tvColor.setBackgroundColor(ChartUtils.COLOR_VIOLET);
			} else if (attendanceModelLists.get(i).getAttendanceType() == 3) {
				tvColor.setBackgroundColor(ChartUtils.COLOR_RED);
			} else {
				tvColor.setBackgroundColor(ChartUtils.pickColor());
			}

			tvName.setText(attendanceModelLists.get(i).getAttendanceName());
		}
		// Turns on value labels and the centre circle for the ring look. setPieChartData then
		// redraws the view.
		data = new PieChartData(values);
		data.setHasLabels(true);
		data.setHasCenterCircle(true);
		chartView.setPieChartData(data);
	}

	private void loadData() {
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		int classId = role.getClassId();
		// Loads in two steps: first the class totals for the pie, then, from this callback, the
		// per-category details. The progress dialog opened here is closed in the second
		// callback, or in this one when the second request is not started. If this request
		// fails or returns another code, the second request never starts.
		AttendanceRequestApi.getInstance().getAttendanceByTeacherReal(mContext, classId, 1, timeInterval, timeType, new IApiCallBack() {
			@Override
			public void onGetResult(String requestTag, String responseCode, JSONObject response, int stauts) throws JSONException {
				// The flag is read in the finally block, so the progress dialog still closes if
				// onFirstResult throws before the second request starts.
				boolean next = false;
				try {
					onFirstResult(responseCode, response, stauts);
				} finally {
					next = secondStarted;
					// The flag is reset after reading so that it reflects only this callback run.
					secondStarted = false;
					if (!next) {
						DialogUtil.closeProgressDialog();
					}
				}
			}

			// The flag lives in the anonymous callback, so each loadData call gets its own flag
			// and separate reloads never share it.
			private boolean secondStarted = false;

			private void onFirstResult(String responseCode, JSONObject response, int stauts) throws JSONException {
				if (stauts == 0 && response != null) {
					try {
						if (response.getInt("state") == 1) {
							if ("10012102".equals(responseCode)) {
								// attendRealList is replaced before the second request starts, so
								// the pie that setData later draws uses these totals.
								attendRealList = JsonUtil.parseObjectList(response.get("items").toString(), AttendanceModel.class);
								secondStarted = true;
								getAttendanceNormalSecondDetails();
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

	/**
	 * Restores the pie-mode visibility that setTendencyData hides. It draws the pie from
	 * attendRealList, which the first request filled earlier, then binds the detail list. With no
	 * categories, the adapter receives null instead of a list.
	 */
	private void setData() {
		pieLinearLayout.setVisibility(View.VISIBLE);
		tendency_list.setVisibility(View.GONE);
		chartView.setVisibility(View.VISIBLE);
		linearLayout.setVisibility(View.VISIBLE);
		toggleLabelsOutside();
		List<AttendanceNormalModel> modelList = new ArrayList<AttendanceNormalModel>();
		if (attendanceNormalModels != null && attendanceNormalModels.size() > 0) {
			for (int i = 0; i < attendanceNormalModels.size(); i++) {
				if (attendanceNormalModels.get(i).getStuItems() != null && attendanceNormalModels.get(i).getStuItems().size() != 0) {
					modelList.add(attendanceNormalModels.get(i));
				}
			}
			adapter = new AttendanceNormalDetailsAdapter(this, modelList, tvYear, tvMonth, tvDay, timeInterval, timeType);
		} else {
			adapter = new AttendanceNormalDetailsAdapter(this, null, tvYear, tvMonth, tvDay, timeInterval, timeType);
		}
		listView.setAdapter(adapter);
		// Posting the scroll defers it until the new list content has been laid out, so the screen
		// returns to the top instead of staying where the previous content left it.
		scorll_view.post(new Runnable() {
			public void run() {
				scorll_view.scrollTo(0, 0);
			}
		});
	}

	/**
	 * Switches only the visible section and list. The title text and button icon are changed by
	 * onClick before the request is made.
	 */
	private void setTendencyData() {
		pieLinearLayout.setVisibility(View.GONE);
		tendency_list.setVisibility(View.VISIBLE);
		if (attendanceModelList != null && attendanceModelList.size() > 0) {
			tendencyListAdapter = new TendencyListAdapter(this, attendanceModelList);
		} else {
			tendencyListAdapter = new TendencyListAdapter(this, null);
		}
		tendency_list.setAdapter(tendencyListAdapter);
		scorll_view.post(new Runnable() {
			public void run() {
				scorll_view.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 查询考勤详情
	 */
	private void getAttendanceNormalSecondDetails() {
		int classId = role.getClassId();
		// Runs only from the first loadData callback and closes the dialog that loadData opened.
		// Only state 1 together with code "10012103" replaces the details and calls setData, so
		// any other outcome leaves the previous detail list in place.
		AttendanceRequestApi.getInstance().getAttendanceNormalSecondDetails(mContext, classId, timeInterval, timeType, new IApiCallBack() {
			@Override
			public void onGetResult(String requestTag, String responseCode, JSONObject response, int stauts) throws JSONException {
				DialogUtil.closeProgressDialog();
				if (stauts == 0 && response != null) {
					try {
						if (response.getInt("state") == 1) {
							if ("10012103".equals(responseCode)) {
								attendanceNormalModels = JsonUtil.parseObjectList(response.get("attendanceItems").toString(), AttendanceNormalModel.class);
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

	/**
	 * 趋势折线图列表
	 */
	private void getTendencyList() {
		// Opens its own dialog, which the callback closes. Only state 1 together with code
		// "10012104" replaces attendanceModelList and shows the trend list.
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		int classId = role.getClassId();
		AttendanceRequestApi.getInstance().getTendencyList(this, classId, timeInterval, timeType, new IApiCallBack() {
			@Override
			public void onGetResult(String requestTag, String responseCode, JSONObject response, int stauts) throws JSONException {
				DialogUtil.closeProgressDialog();
				if (stauts == 0 && response != null) {
					try {
						if (response.getInt("state") == 1) {
							if ("10012104".equals(responseCode)) {
								attendanceModelList = JsonUtil.parseObjectList(response.get("attendanceItems").toString(), AttendanceModel.class);
								setTendencyData();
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

	private void toggleLabelsOutside() {
		// Sets the pie to fill 70% of the view and disables zoom, rotation, clicks and touch, so
		// the chart is display-only. It then rebuilds the slices.
		chartView.setCircleFillRatio(0.7f);
		chartView.setZoomEnabled(false);
		chartView.setChartRotationEnabled(false);
		chartView.setClickable(false);
		chartView.setInteractive(false);
		generateData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.select_imagview) {
			// Going from pie to trend requests the trend list. Going back calls loadData, which
			// fetches both pie requests again rather than reusing the earlier data.
			if (flag == 0) {
				flag = 1;
				select_imagview.setBackgroundResource(R.drawable.broken_line_icon);
				title.setText("趋势");
				getTendencyList();
			} else {
				flag = 0;
				select_imagview.setBackgroundResource(R.drawable.attendance_details);
				title.setText("考勤详情");
				loadData();
			}
		}
	}
}

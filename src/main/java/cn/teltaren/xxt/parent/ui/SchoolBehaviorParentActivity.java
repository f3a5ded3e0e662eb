/*
 * Shows a parent one period of a child's school record: a column chart of total attendance counts,
 * a list of actual attendance and a homework completion summary. Loading chains three requests
 * (total attendance, actual attendance, then homework), each callback starting the next whatever
 * its outcome, and the last one calls setDataNotifyView to fill and show only the sections that
 * got data. The chosen period lives in timeType, timeInterval, clickTag and clickPosition, set
 * either by the popup menu (this week, this month, last school year) or by the result of
 * ChooseOtherTimeActivity. The same fields decide which detail screen a tap opens and which extras
 * it carries.
 */
package cn.teltaren.xxt.parent.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.parent.adapter.AttendanceCountAdapter;
import cn.teltaren.xxt.parent.adapter.HomeWorkCountAdapter;
import cn.teltaren.xxt.parent.model.AttendanceModel;
import cn.teltaren.xxt.parent.model.HomeWorkListModel;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.widget.SelectDimensionPopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.AbstractChartView;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 *
 * 在线表现家长端主页
 *
 */
public class SchoolBehaviorParentActivity extends XXTBaseActivity implements OnClickListener{
	private ColumnChartView chart;
	private ColumnChartData data;
	/**
	 * Chart options read by initAttanceListGeneral. With hasAxes false only the bottom axis is
	 * drawn and the fill ratio is 0.3. hasLabels puts a value label on every column rather than
	 * only the selected one.
	 */
	private boolean hasAxes = false;
	private boolean hasAxesNames = false;
	private boolean hasLabels = true;
	private boolean hasLabelForSelected = false;
	/**
	 * Rebuilt on every load by initAttendanceData, so it always wraps the latest actual-attendance
	 * list.
	 */
	private AttendanceCountAdapter adapter = null;
	private NoScrollListView listview;
	private NoScrollGridView noScrollGridView;
	private HighlightImageView highlightImageView;
	private SelectDimensionPopupWindow menuWindow;
	private TextView see_details, tv_years, tv_month, see_homework_details;
	private ScrollView scrollview;
	private ProgressBar my_progress;
	private TextView tvFinishCount, tvNotFinishCount;
	/**
	 * Request code shared by both launches of ChooseOtherTimeActivity (the menu's other-time
	 * button and the guide's button) and checked in onActivityResult.
	 */
	private final int CHOOSETIMERESULT = 0;
	private int clickPosition = 0;// 标记单击选择时间时的tab，0是学期，1是月，2是周
	/**
	 * Labels returned by the time picker, such as a year ending in 年 and a week, month or 上学年/下学年
	 * label. They are only used for routing when clickTag is 3.
	 */
	private String firstStr = "";
	private String secondStr = "";
	// 前三个按钮(周、月、年)点击的标记
	private int clickTag = 0;
	/**
	 * clickTag takes four values: 0 week, 1 month and 2 last school year from the menu, and 3
	 * after a picker result, when clickPosition takes over the routing.
	 */
	int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. Both values are read once, when the
	 * activity object is created.
	 */
	int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
	/**
	 * Sent with every request. Only a picker result writes it; the menu buttons leave whatever the
	 * picker last set.
	 */
	private String timeInterval = "";
	/**
	 * Starts at 2 (this week) to match the year and week labels that initModule writes first.
	 */
	private int timeType = 2;
	//家长端总考勤记录数据集合
	private List<AttendanceModel> attendanceModleList = null;
	//作业统计数据
	private HomeWorkListModel  homeWorkListModel;
	private int currentWeek = DateUtil.getWeekOfYear(Calendar.getInstance().getTime());
	//家长实际考勤记录数据集合
	private List<AttendanceModel> attendanceRealList = null;
	/**
	 * Sections whose visibility setDataNotifyView switches on or off after each load;
	 * linearLayoutGuide is the empty-state guide.
	 */
	private LinearLayout linearLayoutHomework,linearLayoutReal,linearLayoutNormal,linearLayoutTotal,linearLayoutGuide;//在线表现布局
	private TextView tvDescript,tvGuide;
	private Button btn_seeOtherTime;
	private HomeWorkCountAdapter homeWorkCountAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_behavior_parent_layout);
		// Views must be bound before loadData, because the request callbacks write to them.
		initModule();
		loadData();
		addListener();
	}

	private void initModule(){
		chart = (ColumnChartView) findViewById(R.id.chart);
		listview =(NoScrollListView)findViewById(R.id.listview);
		noScrollGridView=(NoScrollGridView)findViewById(R.id.gridview);
		highlightImageView = (HighlightImageView)findViewById(R.id.select_imagview);
		see_details = (TextView)findViewById(R.id.see_details);
		tv_years = (TextView)findViewById(R.id.tv_years);
		tv_month = (TextView)findViewById(R.id.tv_month);
		see_homework_details = (TextView) findViewById(R.id.see_homework_details);
		scrollview = (ScrollView)findViewById(R.id.scroll_view_id);
		// These first labels match the default week filter (timeType 2, clickTag 0).
		tv_years.setText(currentYear+ "年");
		tv_month.setText(currentWeek+"周");
		my_progress =(ProgressBar)findViewById(R.id.my_progress);
		tvFinishCount=(TextView)findViewById(R.id.tvFinishCount);
		tvNotFinishCount=(TextView)findViewById(R.id.tvNotFinishCount);
		linearLayoutHomework=(LinearLayout)findViewById(R.id.linearLayoutHomework);
		linearLayoutReal=(LinearLayout)findViewById(R.id.linearLayoutReal);
		linearLayoutNormal=(LinearLayout)findViewById(R.id.linearLayoutNormal);
		linearLayoutTotal =(LinearLayout)findViewById(R.id.linearLayoutTotal);
		linearLayoutGuide=(LinearLayout)findViewById(R.id.linearLayoutGuide);
		tvDescript =(TextView)findViewById(R.id.tvDescript);
		tvGuide=(TextView)findViewById(R.id.tvGuide);
		btn_seeOtherTime=(Button)findViewById(R.id.btn_seeOtherTime);
	}

	/**
	 * btn_seeOtherTime and tvGuide get their listeners only in the no-data branch of
	 * setDataNotifyView.
	 */
	private void addListener(){
		highlightImageView.setOnClickListener(this);
		see_details.setOnClickListener(this);
		see_homework_details.setOnClickListener(this);
	}

	private void showToast(String txt){
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.select_imagview){
			// Creates a new popup on each tap; its buttons are handled by itemsOnClick, which also
			// dismisses it.
			menuWindow = new SelectDimensionPopupWindow(
					SchoolBehaviorParentActivity.this, itemsOnClick,
					false);
			menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else if(v.getId()==R.id.see_details){
			StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.ParentRealAttendanceDetail);
			// The menu presets are tested first. The clickPosition branches are reached only when
			// clickTag is 3, so a picker choice is routed by its own tab. The week and month
			// targets get flag 1; the school-year targets get no flag.
			if(clickTag==0){
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceWeekRealActivity.class);
			intent.putExtra("firstStr", tv_years.getText().toString().trim());
			intent.putExtra("secondStr",tv_month.getText().toString().trim());
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}else if(clickTag==1){
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceMonthRealActivity.class);
			// The month screen gets labels rebuilt from the current year and month rather than the
			// text views, which show the same thing after the month preset.
			intent.putExtra("firstStr",  currentYear + "年");
			intent.putExtra("secondStr", currentMonth + "月");
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}else if(clickTag==2){
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceYearRealActivity.class);
			intent.putExtra("firstStr", (currentYear-1) + "年");
			intent.putExtra("secondStr",tv_month.getText().toString().trim());
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			startActivity(intent);
		}else if (clickPosition == 0) { // 表示是学期界面来的
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,
					AttendanceYearRealActivity.class);
			intent.putExtra("firstStr", firstStr);
			intent.putExtra("secondStr", secondStr);
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			startActivity(intent);
		} else if (clickPosition == 1) {
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,
					AttendanceMonthRealActivity.class);
			intent.putExtra("firstStr", firstStr);
			intent.putExtra("secondStr", secondStr);
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("flag", 1);

			startActivity(intent);
		} else if(clickPosition == 2){
			Intent intent = new Intent(SchoolBehaviorParentActivity.this,
					AttendanceWeekRealActivity.class);
			intent.putExtra("firstStr", firstStr);
			intent.putExtra("secondStr", secondStr);
			intent.putExtra("timeType", timeType);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("flag", 1);
			startActivity(intent);
		}
	} else if(v.getId()==R.id.see_homework_details){
		// Passes homeWorkListModel as it stands; it is null when the last homework answer did not
		// parse or came with another code.
		StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.ParentAttendanceHomeWorkDetail);
		Intent intent = new Intent(SchoolBehaviorParentActivity.this,PersonHomeWorkActivity.class);
		intent.putExtra("homeWorkListModel", homeWorkListModel);
		startActivity(intent);
	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the time picker with RESULT_OK change the filter. A cancelled picker
		// leaves timeType, clickTag and timeInterval as they were.
		if(requestCode==CHOOSETIMERESULT&&resultCode == RESULT_OK){
			// Switches click routing to clickPosition, so details open on the picker's tab.
			clickTag = 3;
			firstStr=data.getStringExtra("firstStr");
			secondStr=data.getStringExtra("secondStr");
			//重设年度数据
			String timeFlag=firstStr.substring(0, firstStr.length()-1);
			// A result without clickPosition counts as 0, the school-year tab.
			clickPosition=data.getIntExtra("clickPosition",0);
			if(clickPosition==0) {
				timeType=54;
				// School year: 上学年 adds the suffix 9 and any other label adds 2. For a year label
				// "N年" with 上学年 the interval is "N-9".
				timeInterval=timeFlag+"-"+ (secondStr.equals("上学年")?9:2);
			}else if(clickPosition==1){
				timeType=53;
				// Month: the trailing 月 is cut off, so "N年" with "5月" gives timeType 53 and
				// timeInterval "N-5".
				timeInterval=timeFlag+"-"+secondStr.substring(0, secondStr.length()-1);
			}else if(clickPosition==2){
				timeType=52;
				// Week: the trailing 周 is cut the same way, so "12周" gives "N-12".
				timeInterval=timeFlag+"-"+secondStr.substring(0, secondStr.length()-1);
			}else{
				// Any other tab value is handled like the school-year tab.
				timeType=54;
				timeInterval=timeFlag+"-"+ (secondStr.equals("上学年")?9:2);
			}
			tv_years.setText(firstStr);
			tv_month.setText(secondStr);
			// Reloads all three sections for the new period.
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(){
		getAttendanceByParent();
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup closes before any branch runs, including the other-time branch, which only
			// launches the picker.
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_week) {
				// timeType codes used here: 2 is this week, 3 this month and 4 last school year.
				// Picker results map to 52 (week), 53 (month) and 54 (school year).
				timeType=2;   //本周时间类型
				clickTag = 0;
				tv_years.setText(currentYear + "年");
				tv_month.setText(currentWeek + "周");
				loadData();
			} else if (id == R.id.btn_month) {
				timeType=3;    //本月时间类型
				clickTag = 1;
				tv_years.setText(currentYear + "年");
				tv_month.setText(currentMonth + "月");
				loadData();
			} else if (id == R.id.btn_years) {
				timeType=4;  //上学年时间类型
				clickTag = 2;
				// The school-year preset always shows the previous calendar year. Months 4 to 8
				// label it 下学年 and any other month 上学年; for example month 6 gives 下学年, while
				// months 3 and 10 give 上学年.
				tv_years.setText((currentYear - 1) + "年");
				if (currentMonth > 3 && currentMonth < 9) {
					tv_month.setText("下学年");
				} else {
					tv_month.setText("上学年");
				}

				loadData();

			} else if (id == R.id.btn_other) {
				Intent intent = new Intent(SchoolBehaviorParentActivity.this,ChooseOtherTimeActivity.class);
				intent.putExtra("isShowDay", false);
				// Nothing changes until the picker returns RESULT_OK to onActivityResult.
				startActivityForResult(intent, CHOOSETIMERESULT);
			}
		}
	};

	private void getAttendanceByParent() {
		// The dialog opened here is closed only in the homework callback at the end of the chain.
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		// The second argument is 1 here and 2 in getAttendanceByParentReal. It is the only
		// difference between the two requests, and it selects the total list.
		AttendanceRequestApi.getInstance().getAttendanceByParent(mContext, 1,timeInterval,timeType,
				new IApiCallBack() {
					@Override
					public void onGetResult(String tag, String code,
							JSONObject jsonObject, int status)
							throws JSONException {
						// Each list is dropped when its new answer arrives, so a failed answer
						// leaves no data of the previous period.
						attendanceModleList = null;
						// A non-zero status or a null body skips parsing, so the list stays null
						// and counts as empty later.
						if (status == 0&&jsonObject != null)
							try {
								// A missing "state" or "items" key throws inside the try, so the
								// list stays null and the chain still goes on.
								int state = jsonObject.getInt("state");
								if(state==1){
									if ("10012301".equals(code)) {
										// The next request in the chain starts once this response
										// is handled, whatever its outcome.
										attendanceModleList = JsonUtil.parseObjectList(
												jsonObject.get("items").toString(), AttendanceModel.class);
										// The real-attendance request runs after any total list is
										// stored. This keeps the layout decision from running
										// before both lists are set.
									}
								}else{
									// A state other than 1 shows the server's msg text. A state of
									// 1 with another code stores nothing and shows nothing.
									ToastUtil.showToast(mContext, jsonObject.getString("msg"));


								}
								}catch (Exception e){
									e.printStackTrace();
							}
						getAttendanceByParentReal();
												}
				});
	}


	private void getAttendanceByParentReal() {
		AttendanceRequestApi.getInstance().getAttendanceByParent(mContext, 2,timeInterval,timeType,
				new IApiCallBack() {
					@Override
					public void onGetResult(String tag, String code,  JSONObject jsonObject, int status)
							throws JSONException {
						attendanceRealList = null;
						// Same checks as the total request: only state 1 with code "10012301"
						// stores a list.
						if (status == 0&&jsonObject != null)
							try {
								int state = jsonObject.getInt("state");
								if(state==1){
									if ("10012301".equals(code)) {
										attendanceRealList = JsonUtil.parseObjectList(
												jsonObject.get("items").toString(), AttendanceModel.class);
										// Moves on to homework after any real-attendance list
										// has been stored.
									}
								}else{
									ToastUtil.showToast(mContext, jsonObject.getString("msg"));
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						getHomeWorkData();
					}
				});
	}

	//获取作业数据
	private void getHomeWorkData() {
		AttendanceRequestApi.getInstance().getAttendanceByHomeWork(mContext, timeInterval, timeType,
				new IApiCallBack() {
					@Override
					public void onGetResult(String tag, String code,
							JSONObject jsonObject, int status)
							throws JSONException {
						// Closed before parsing, so the dialog goes away even when the answer is
						// unusable.
						DialogUtil.closeProgressDialog();
						homeWorkListModel = null;
						if (status == 0&&jsonObject != null)
							try {
								int state = jsonObject.getInt("state");
								if(state==1){
									if ("100630".equals(code)) {
										// Parses the whole response object rather than an items
										// array; the totals and the per-item list both come from
										// it.
										homeWorkListModel=JsonUtil.parseObject(jsonObject.toString(),HomeWorkListModel.class);
									}
								}else{
									ToastUtil.showToast(mContext, jsonObject.getString("msg"));
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						// Builds the layout only after all three results are in. A list left at
						// null by a failed request counts as no data there.
						setDataNotifyView();

					}
				});
	}
	//考勤统计图表
	private void initAttanceListGeneral(List<AttendanceModel> list) {
		// Builds one single-value column per entry, its height being getAttendanceTimes. X-axis
		// value i is labelled with the entry's name, so three entries give axis values 0, 1 and 2.
		int size = list.size();
		List<AxisValue> xAxisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		for (int i = 0; i <size; i++) {
			List<SubcolumnValue> values = new ArrayList<SubcolumnValue>();
			// Each column gets the next color from hellocharts' ChartUtils palette.
			values.add(new SubcolumnValue(list.get(i).getAttendanceTimes(), ChartUtils.nextColor()));
			Column column = new Column(values);
			column.setHasLabels(hasLabels);
			column.setHasLabelsOnlyForSelected(hasLabelForSelected);
			columns.add(column);
			xAxisValues.add(new AxisValue(i).setLabel(list.get(i).getAttendanceName()));
		}
		data = new ColumnChartData(columns);

		lecho.lib.hellocharts.model.Axis axisX = new lecho.lib.hellocharts.model.Axis(xAxisValues);
		axisX.setHasLines(false);
		axisX.setTextColor(Color.parseColor("#272727"));
		axisX.setLineColor(Color.parseColor("#99cc00"));
		if (hasAxes) {
			lecho.lib.hellocharts.model.Axis axisY = new lecho.lib.hellocharts.model.Axis().setHasLines(false);
			// axisY.c(false): an axis option of the hellocharts build the app had; 1.5.8 has none like it
			if (hasAxesNames) {
				axisX.setName("Axis X");
				axisY.setName("Axis Y");
			}

			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
			data .setFillRatio(0.5f);
		} else {
			data.setAxisXBottom(axisX);
			data .setFillRatio(0.3f);
			data.setAxisYLeft(null);
		}

		// Interactivity must stay on for value selection; zooming is turned off so taps are not
		// taken for gestures.
		chart.setInteractive(true);
		chart.setZoomEnabled(false);
		chart.setColumnChartData(data);
		// Columns grow in over 2000 ms.
		chart.startDataAnimation(2000);

		// A tap on a column opens the attendance detail for that column's type (kindType). Routing
		// and extras follow the same clickTag-then-clickPosition order as see_details, but it
		// opens the plain attendance screens.
		chart.setOnValueTouchListener(new lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener() {
			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex, SubcolumnValue value) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.ParentNormalAttendanceDetail);
				int attendanceType=list.get(columnIndex).getAttendanceType();
				if(clickTag==0){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceWeekActivity.class);
					intent.putExtra("firstStr", tv_years.getText().toString().trim());
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}else if(clickTag==1){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceMonthActivity.class);
					intent.putExtra("firstStr", currentYear+"年");
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);

					startActivity(intent);
				}else if(clickTag==2){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceYearActivity.class);
					intent.putExtra("firstStr", (currentYear-1)+"年");
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);

					startActivity(intent);
				}else if (clickPosition == 0) { // 表示是学期界面来的
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceYearActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);

					startActivity(intent);
				} else if (clickPosition == 1) {
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceMonthActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);

					startActivity(intent);
				} else if (clickPosition == 2) {
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceWeekActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);

					startActivity(intent);
				}
			}

			@Override
			public void onValueDeselected() {

			}
		});
		// The app's hellocharts build had a tap listener giving the x of the tap; 1.5.8 has none, so
		// a touch listener passes on the x of a tap that the value-select listener does not take.
		chart.setOnTouchListener(new View.OnTouchListener() {
			// Where the finger went down, compared on ACTION_UP to tell a tap from a drag.
			private float downX, downY;
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					downX = event.getX();
					downY = event.getY();
				}
				int slop = android.view.ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				// Counts as a tap only if the renderer did not take the touch as a value and the
				// finger moved no more than the system touch slop on either axis.
				if (event.getAction() == android.view.MotionEvent.ACTION_UP && !chart.getChartRenderer().isTouched()
						&& Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) onItemClick((int) event.getX());
				// Returning false lets the chart still handle the event itself, so value selection
				// keeps working.
				return false;
			}

			public void onItemClick(int x) {
				StatisticsRequestApi.getInstance().pushClickStatistics(StatisticsType.ParentNormalAttendanceDetail);
				// computeColumn sizes its bands from attendanceModleList, which is the list this
				// chart was built from in setDataNotifyView.
				int columnIndex =computeColumn(x);
				// A column with zero count shows a toast instead of opening a detail screen.
				if(list.get(columnIndex).getAttendanceTimes()==0){
					ToastUtil.myToastShow(mContext, list.get(columnIndex).getAttendanceName() + "暂时没有数据");
				}else{
					int attendanceType = list.get(columnIndex).getAttendanceType();
				if(clickTag==0){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceWeekActivity.class);
					intent.putExtra("firstStr", tv_years.getText().toString().trim());
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}else if(clickTag==1){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceMonthActivity.class);
					intent.putExtra("firstStr", currentYear+"年");
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);

					startActivity(intent);
				}else if(clickTag==2){
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,AttendanceYearActivity.class);
					intent.putExtra("firstStr", (currentYear-1)+"年");
					intent.putExtra("secondStr", tv_month.getText().toString().trim());
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);

					startActivity(intent);
				}else if (clickPosition == 0) { // 表示是学期界面来的
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceYearActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);

					startActivity(intent);
				} else if (clickPosition == 1) {
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceMonthActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);
					startActivity(intent);
				} else if (clickPosition == 2) {
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,
							AttendanceWeekActivity.class);
					intent.putExtra("firstStr", firstStr);
					intent.putExtra("secondStr", secondStr);
					intent.putExtra("columnIndex", columnIndex);
					intent.putExtra("kindType", attendanceType);
					intent.putExtra("timeType", timeType);
					intent.putExtra("timeInterval", timeInterval);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
			}
		});
	}

	// 根据点击的横坐标计算所在的柱子序号
	private int computeColumn(int x){
		// Splits the screen width minus 20 px into size equal bands and returns the band
		// containing x. Example: width 1080 and 4 columns give w = 265; x = 300 fails the first
		// band, then falls in 265 to 530, giving column 1.
		int position = 0;
		int num = 0;
		int size = attendanceModleList.size();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int w = (width - 20) / size;
		for (int i = 0; i <width-20; i=i+w) {
			// The bounds are strict, so an x exactly on a band edge (such as 265) matches no band
			// and gives column 0.
			if (x > i && x < i + w) {
				position = num;
				break;
			}
			num ++;
		}
		// Clamps to the last column when x lies past the final full band.
		return Math.min(position, size - 1);
	}


	private void initAttendanceData(List<AttendanceModel> list ){

		adapter = new AttendanceCountAdapter(mContext,list);
		listview.setAdapter(adapter);

	}

	//初始化作业图表
	private void initHomeWorkData(HomeWorkListModel model){
		// Animates the bar from 0 to the finished count over 4000 ms against a maximum of the
		// total count. With 10 assigned and 7 finished the bar ends at 7 of 10, and the texts read
		// 7份 and 3份.
		ValueAnimator anim = ValueAnimator.ofInt(0, model.getFinishHomework());

		my_progress.setMax(model.getSumHomework());
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer)animation.getAnimatedValue();
				my_progress.setProgress(currentValue);
			}
		});
		anim.setDuration(4000);
		anim.start();
		tvFinishCount.setText(model.getFinishHomework()+"份");  //已完成作业总数
		tvNotFinishCount.setText((model.getSumHomework()-model.getFinishHomework())+"份"); //未完成作业总数
		homeWorkCountAdapter = new HomeWorkCountAdapter(mContext, model.getHomeworkList());
		noScrollGridView.setAdapter(homeWorkCountAdapter);
		// Posted so it runs after the grid has laid out, bringing the page back to the top once
		// the new content is in place.
		scrollview.post(new Runnable() {
			@Override
			public void run() {
				scrollview.scrollTo(0, 0);
			}
		});
	}


	//设置布局是否显示
	private void setDataNotifyView(){
		// *列表数据全部有
		if(attendanceModleList!=null&&attendanceModleList.size()>0&&attendanceRealList!=null&&attendanceRealList.size()>0&&homeWorkListModel!=null&&homeWorkListModel.getHomeworkList().size()>0){
			// The seven branches cover every mix of the three data sets, and the final else covers
			// none. A set counts as present only when non-null and non-empty; homework is judged
			// by the size of its getHomeworkList. Each branch both fills and shows just the
			// sections it has.
			initAttanceListGeneral(attendanceModleList);
			initAttendanceData(attendanceRealList);
			initHomeWorkData(homeWorkListModel);
			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);

			linearLayoutNormal.setVisibility(View.VISIBLE);
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.VISIBLE);
			linearLayoutHomework.setVisibility(View.VISIBLE);

			tvDescript.setVisibility(View.GONE);
			//列表数据缺少作业数据
		}else if (attendanceModleList!=null&&attendanceModleList.size()>0&&attendanceRealList!=null&&attendanceRealList.size()>0&&(homeWorkListModel==null||homeWorkListModel.getHomeworkList().size()==0)){
			initAttanceListGeneral(attendanceModleList);
			initAttendanceData(attendanceRealList);

			linearLayoutNormal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.VISIBLE);
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutHomework.setVisibility(View.GONE);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			tvDescript.setVisibility(View.GONE);
			//列表数据只有作业数据
		}else if((attendanceModleList==null||attendanceModleList.size()==0)&&(attendanceRealList==null||attendanceRealList.size()==0)&&homeWorkListModel!=null&&homeWorkListModel.getHomeworkList().size()>0){
			initHomeWorkData(homeWorkListModel);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			linearLayoutNormal.setVisibility(View.GONE);
			linearLayoutReal.setVisibility(View.GONE);
			linearLayoutTotal.setVisibility(View.GONE);
			linearLayoutHomework.setVisibility(View.VISIBLE);

			tvDescript.setVisibility(View.GONE);
			//列表数据只有总考勤数据
		}else if(attendanceModleList!=null&&attendanceModleList.size()>0&&(attendanceRealList==null||attendanceRealList.size()==0)&&(homeWorkListModel==null||homeWorkListModel.getHomeworkList().size()==0)){
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutNormal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.GONE);
			linearLayoutHomework.setVisibility(View.GONE);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			// The description text shows only when total attendance exists without actual
			// attendance, here and in the total-plus-homework branch.
			tvDescript.setVisibility(View.VISIBLE);
			initAttanceListGeneral(attendanceModleList);
			//列表数据只有实收数据、作业数据
		}else if((attendanceModleList==null||attendanceModleList.size()==0)&&attendanceRealList!=null&&attendanceRealList.size()>0&&homeWorkListModel!=null&&homeWorkListModel.getHomeworkList().size()>0){
			linearLayoutNormal.setVisibility(View.GONE);
			// The total section stays visible whenever actual attendance is present, even with no
			// total chart.
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.VISIBLE);
			linearLayoutHomework.setVisibility(View.VISIBLE);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			tvDescript.setVisibility(View.GONE);
			initAttendanceData(attendanceRealList);
			initHomeWorkData(homeWorkListModel);
			//列表数据只有实收数据
		}else if((attendanceModleList==null||attendanceModleList.size()==0)&&attendanceRealList!=null&&attendanceRealList.size()>0&&(homeWorkListModel==null||homeWorkListModel.getHomeworkList().size()==0)){
			linearLayoutNormal.setVisibility(View.GONE);
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.VISIBLE);
			linearLayoutHomework.setVisibility(View.GONE);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			tvDescript.setVisibility(View.GONE);
			initAttendanceData(attendanceRealList);
			//列表数据只有总考勤数据、作业数据
		}else if(attendanceModleList!=null&&attendanceModleList.size()>0&&(attendanceRealList==null||attendanceRealList.size()==0)&&(homeWorkListModel!=null&&homeWorkListModel.getHomeworkList().size()>0)){
			linearLayoutTotal.setVisibility(View.VISIBLE);
			linearLayoutNormal.setVisibility(View.VISIBLE);
			linearLayoutReal.setVisibility(View.GONE);
			linearLayoutHomework.setVisibility(View.VISIBLE);

			linearLayoutGuide.setVisibility(View.GONE);
			tvGuide.setVisibility(View.GONE);
			tvDescript.setVisibility(View.VISIBLE);
			initAttanceListGeneral(attendanceModleList);
			initHomeWorkData(homeWorkListModel);
			//列表数据没有数据
		}else{
				// The no-data state shows the guide area and sets its button listeners afresh each
				// time this branch runs.
				linearLayoutGuide.setVisibility(View.VISIBLE);
				tvGuide.setVisibility(View.VISIBLE);
			linearLayoutTotal.setVisibility(View.GONE);
			linearLayoutNormal.setVisibility(View.GONE);
			linearLayoutReal.setVisibility(View.GONE);
			linearLayoutHomework.setVisibility(View.GONE);
			// Opens the same picker as the menu's other-time button, so a chosen period comes back
			// through onActivityResult and reloads.
			btn_seeOtherTime.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,ChooseOtherTimeActivity.class);
					intent.putExtra("isShowDay", false);
					startActivityForResult(intent, CHOOSETIMERESULT);
				}
			});
			tvGuide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the in-app browser on the feature guide page under URLHelper.ROOT_URL.
					Intent intent = new Intent(SchoolBehaviorParentActivity.this,BrowserActivity.class);
					intent.putExtra("url", URLHelper.ROOT_URL+"/release/introduction/3.3.0/2/index.html#/SchoolPerformance/SendFlowers");
					intent.putExtra("title","在线表现功能指引");
					startActivity(intent);
				}
			});
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page-time recording on every resume; the matching stop comes only in onDestroy.
		StatisticsRequestApi.getInstance().startRecordLife(StatisticsType.PARENT_MANIFESTATION);
	}

	@Override
	protected void onDestroy() {
		// Stops recording before the superclass teardown runs.
		StatisticsRequestApi.getInstance().stopRecordLife(StatisticsType.PARENT_MANIFESTATION);
		super.onDestroy();

	}
}

/*
 * Shows a teacher's class data for a chosen time period in up to three sections: normal
 * attendance, online attendance and homework. It runs in one of two modes, chosen from the
 * inherited role in initModule and switchable from the title popup. In the isTeacher mode,
 * loadData starts a chain of three requests, each callback starting the next. The last callback
 * closes the progress dialog and calls setViewShowOrGone. The other mode makes a single homework
 * request. The period menu and the picker result set timeType and timeInterval, which every
 * request reads and which are forwarded to the detail screens.
 */
package cn.teltaren.xxt.teacher.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.config.StatisticsType;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.parent.ui.ChooseOtherTimeActivity;
import cn.teltaren.xxt.teacher.adapter.AttendanceByTeacherAdapter;
import cn.teltaren.xxt.teacher.adapter.AttendanceRealAdapter;
import cn.teltaren.xxt.teacher.adapter.HomeWorkAdapter;
import cn.teltaren.xxt.teacher.model.AttendanceByTeacherListModel;
import cn.teltaren.xxt.teacher.model.HomWorkTeacherListModel;
import cn.teltaren.xxt.ui.BrowserActivity;
import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.view.HighlightImageView;
import cn.teltaren.xxt.view.NoScrollGridView;
import cn.teltaren.xxt.view.NoScrollListView;
import cn.teltaren.xxt.widget.SelectDimensionPopupWindow;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import schoolbehavior.cn.teltaren.xxt.R;

public class SchoolBehaviorTeacherActivity extends XXTBaseActivity implements
		OnClickListener {

	private ImageView back;
	private TextView title;
	private HighlightImageView chooseDateTime;
	private SelectDimensionPopupWindow menuWindow;
	/** ScrollView */
	private ScrollView scrollView;

	/**
	 * Period selector sent with every request: 1 day, 2 week, 3 month and 4 school year from the
	 * menu, 5 while the picker is open, and 51 to 54 once the picker returns a result.
	 */
	private int timeType = 1;
	/**
	 * Request code for ChooseOtherTimeActivity; onActivityResult acts only on this code together
	 * with RESULT_OK.
	 */
	private final int CHOOSETIMERESULT = 0; // 选择其他时间段的请求码

	/** 日期选择 */
	private TextView tvYears;
	private TextView tvMonth;
	/**
	 * firstStr, secondStr and threeStr hold the picker's raw strings. The "see details" handlers
	 * forward them unchanged when timeType is 51.
	 */
	private String firstStr;
	private String secondStr;
	private String threeStr;
	/**
	 * Read once in initModule and never refreshed, so the day, week and month labels keep the
	 * values from when the screen was created.
	 */
	private int currentYear, currentMonth, currentWeek, currentDay;
	/**
	 * Picker row that was chosen; onActivityResult maps it to a timeType in the 51 to 54 range.
	 */
	private int clickPosition = 0;// 记录点击选择的那一项

	/** 常态 */
	private TextView tvDescript;
	private LinearLayout linearLayoutNormal;
	private TextView seeDetailsNormal;
	private NoScrollGridView gridViewNormal;

	/** 在线 */
	private LinearLayout linearLayoutReal;
	private TextView seeDetailsReal;
	private NoScrollListView listView;

	/** 家庭作业 */
	private List<HomWorkTeacherListModel> homWorkTeacherListModel;
	private LinearLayout linearlayoutHomework;
	private TextView seeHomeworkDetails;
	private NoScrollListView listViewHomeWork;

	/** 总容器 */
	private LinearLayout linearLayoutTotal;
	/** 指引提示 */
	private TextView tvGuide;
	/** 无数据是指引显示的总父布局 */
	private LinearLayout linearLayoutGuide;
	private Button btn_seeOtherTime;

	/** 适配器 */
	private AttendanceByTeacherAdapter attendanceByTeacherAdapter;
	private AttendanceRealAdapter attendanceRealAdapter;
	private HomeWorkAdapter homeWorkAdapter;

	/**
	 * Starts empty and is assigned only in onActivityResult, so the menu's day, week, month and
	 * year choices reuse whatever interval was picked last.
	 */
	private String timeInterval = "";
	/**
	 * attendRealList and byTeacherListModel are set to null at the start of each load and filled
	 * by callbacks. setViewShowOrGone treats null and an empty item list the same way.
	 */
	private AttendanceByTeacherListModel attendRealList;
	private AttendanceByTeacherListModel byTeacherListModel;

	/**
	 * Built lazily on the first tap of the title and reused afterwards, so its listeners are
	 * attached only once.
	 */
	private PopupWindow popupWindow;
	/**
	 * Arrow state for the title: 0 shows the down arrow next, 1 shows the up arrow next. It flips
	 * every time the popup opens and every time an item in it is chosen.
	 */
	private int clickTag = 0;
	/**
	 * Set in initModule and again by the title popup. It selects the request chain, the branch in
	 * setViewShowOrGone and the statistics types used.
	 */
	private boolean isTeacher = true;// true表示班主任，false表示任课老师

	/**
	 * init must run after setContentView, because initModule looks views up in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.school_behavior_teacher_layout);
		init();
	}

	/**
	 * Both life records are stopped, because the title popup can switch modes while the screen is
	 * open and either record may be running.
	 */
	@Override
	protected void onDestroy() {
		StatisticsRequestApi.getInstance().stopRecordLife(
				StatisticsType.TEACHERCLASSMANIFESTATION);
		StatisticsRequestApi.getInstance().stopRecordLife(
				StatisticsType.TEACHER_MANIFESTATION);
		super.onDestroy();
	}

	/**
	 * Starts the life record and pushes a click for the current mode each time the screen becomes
	 * visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isTeacher) {
			StatisticsRequestApi.getInstance().startRecordLife(
					StatisticsType.TEACHERCLASSMANIFESTATION);
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.TEACHERCLASSMANIFESTATION);
		} else {
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.TEACHER_MANIFESTATION);
			StatisticsRequestApi.getInstance().startRecordLife(
					StatisticsType.TEACHER_MANIFESTATION);
		}

	}

	/**
	 * Order matters: initModule sets isTeacher and binds the views before loadData reads them, and
	 * addListener then wires the remaining buttons.
	 */
	private void init() {
		initModule();
		loadData();
		addListener();
	}

	/**
	 * Binds every view, fills the date labels with today's values and picks the mode. Only the
	 * isTeacher mode gets a clickable title with an arrow drawable.
	 */
	private void initModule() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		chooseDateTime = (HighlightImageView) findViewById(R.id.select_imagview);
		scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
		tvYears = (TextView) findViewById(R.id.tv_years);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		tvDescript = (TextView) findViewById(R.id.tvDescript);
		linearLayoutNormal = (LinearLayout) findViewById(R.id.linearLayoutNormal);
		seeDetailsNormal = (TextView) findViewById(R.id.see_details_normal);
		gridViewNormal = (NoScrollGridView) findViewById(R.id.gridViewNormal);
		linearLayoutReal = (LinearLayout) findViewById(R.id.linearLayoutReal);
		seeDetailsReal = (TextView) findViewById(R.id.see_details_real);
		listView = (NoScrollListView) findViewById(R.id.listView);
		linearlayoutHomework = (LinearLayout) findViewById(R.id.linearlayout_homework);
		seeHomeworkDetails = (TextView) findViewById(R.id.see_homework_details);
		listViewHomeWork = (NoScrollListView) findViewById(R.id.listViewHomeWork);
		linearLayoutTotal = (LinearLayout) findViewById(R.id.linearLayoutTotal);
		tvGuide = (TextView) findViewById(R.id.tvGuide);
		linearLayoutGuide = (LinearLayout) findViewById(R.id.linearLayoutGuide);
		btn_seeOtherTime = (Button) findViewById(R.id.btn_seeOtherTime);

		menuWindow = new SelectDimensionPopupWindow(SchoolBehaviorTeacherActivity.this, itemsOnClick, true);
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so the second month of the year reads 1 and is shown as
		// 2.
		currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		currentWeek = DateUtil.getWeekOfYear(Calendar.getInstance().getTime());
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		tvYears.setText(currentYear + "年");
		tvMonth.setText(currentMonth + "月" + currentDay + "日");

		// The isTeacher mode requires a non-null role with sub-role type 5 and a positive class
		// id; any other role falls into the other mode.
		if (null != role
				&& role.getSubRoleType() == 5
				&& role.getClassId() > 0) {
			// 班主任 ---- 带点击椭圆形
			Drawable drawable = getResources().getDrawable(
					R.drawable.triangle_down);
			/** 这一步必须要做,否则不会显示. */
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// Puts the down arrow at the right of the title, which matches clickTag starting at 0.
			title.setCompoundDrawables(null, null, drawable, null);
			title.setOnClickListener(this);
			title.setText("我的班级");
			isTeacher = true;
		} else {
			// 任课老师
			title.setCompoundDrawables(null, null, null, null);
			// Removing the listener means this mode cannot open the mode-switch popup.
			title.setOnClickListener(null);
			title.setText("授课班级");
			isTeacher = false;
		}

	}

	/**
	 * 清空数据并重新加载
	 */
	private void loadData() {
		// Clearing all three models keeps data from a previous period or mode out of
		// setViewShowOrGone.
		homWorkTeacherListModel = null;
		attendRealList = null;
		byTeacherListModel = null;
		int classId = role.getClassId();
		// Opened here; it is closed in the last callback of the chain or in an earlier callback
		// that stops the chain.
		DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
		if (isTeacher) {
			// First step of the isTeacher chain: the normal-attendance data for the role's class.
			AttendanceRequestApi.getInstance().getAttendanceByTeacher(mContext,
					classId, timeInterval, timeType, new IApiCallBack() {

						@Override
						public void onGetResult(String serviceCode,
								String resultCode, JSONObject json,
								int errorCode) throws JSONException {
							// An error code or null json closes the dialog and ends the chain, so
							// setViewShowOrGone is not called and the old views stay.
							if (errorCode == 0
									&& json != null) {
								try {
									int state = json.getInt("state");
									if (state == 1) {
										// The model is parsed only for this exact result code; any
										// other code with state 1 neither parses nor continues,
										// leaving the dialog open.
										if ("10012101".equals(resultCode)) {
											byTeacherListModel = JsonUtil
													.parseObject(
															json.toString(),
															AttendanceByTeacherListModel.class);
											getAttendanceByTeacherReal();
										}
									} else {
										String msg = json.getString("msg");
										ToastUtil
												.showToast(mContext, msg);
										// Continues to the online request even when the state
										// reports failure, so the other sections can still load
										// while this model stays null.
										getAttendanceByTeacherReal();
									}

								} catch (Exception e) {
									// A parse or field error also ends the chain; the dialog is
									// closed so it does not stay on screen.
									e.printStackTrace();
									DialogUtil.closeProgressDialog();
								}
							} else {
								DialogUtil.closeProgressDialog();
							}
						}
					});
		} else {

			homWorkTeacherListModel = null;
			attendRealList = null;
			byTeacherListModel = null;
			DialogUtil.showProgressDialog(mContext, "数据加载中,请稍后...");
			// Single request of the other mode. It passes 2 where the isTeacher chain passes 1 in
			// getAttendanceHomeWorkList.
			AttendanceRequestApi.getInstance().getAttendanceHomeWorkList(
					mContext, 2, timeInterval, timeType, new IApiCallBack() {

						@Override
						public void onGetResult(String serviceCode,
								String resultCode, JSONObject json,
								int errorCode) throws JSONException {
							// Closed first, so every outcome of this single request removes the
							// dialog.
							DialogUtil.closeProgressDialog();
							if (errorCode == 0
									&& json != null) {
								try {
									int state = json.getInt("state");
									if (state == 1) {
										if ("100631".equals(resultCode)) {
											// Only the "subjectList" array is parsed into the list
											// that the adapter and the homework detail screen use.
											homWorkTeacherListModel = JsonUtil
													.parseObjectList(
															json.get(
																	"subjectList")
																	.toString(),
															HomWorkTeacherListModel.class);
											setViewShowOrGone();
										}
									} else {
										String msg = json.getString("msg");
										ToastUtil
												.showToast(mContext, msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
		}
	}

	/**
	 * Called by onClick for the title; it only forwards to showOperationPanle.
	 */
	private void setClickDrawable(View v) {
		showOperationPanle(v);
	}

	/**
	 * Builds the mode popup on first use, shows it under the title and flips the arrow to its
	 * opposite state.
	 */
	private void showOperationPanle(View v) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) SchoolBehaviorTeacherActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.choose_teacher_title_popup,
					null);
			TextView teacherTextView = (TextView) view
					.findViewById(R.id.tv_teacher);
			TextView tvRenkelaoshi = (TextView) view
					.findViewById(R.id.tv_renkelaoshi);

			// Switches to the isTeacher mode: swaps the life record to the class statistics type,
			// flips the arrow back, closes the popup and reloads.
			teacherTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StatisticsRequestApi.getInstance().pushClickStatistics(
							StatisticsType.TEACHERCLASSMANIFESTATION);
					StatisticsRequestApi.getInstance().stopRecordLife(
							StatisticsType.TEACHER_MANIFESTATION);
					StatisticsRequestApi.getInstance().startRecordLife(
							StatisticsType.TEACHERCLASSMANIFESTATION);
					title.setText("我的班级");
					Drawable drawable = null;
					// Opening the popup set clickTag to 1, so choosing an item normally takes the
					// else branch: the arrow turns back down and clickTag returns to 0.
					if (clickTag == 0) {
						drawable = getResources().getDrawable(
								R.drawable.triangle_up);
						clickTag = 1;
					} else {
						drawable = getResources().getDrawable(
								R.drawable.triangle_down);
						clickTag = 0;
					}
					/** 这一步必须要做,否则不会显示. */
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					title.setCompoundDrawables(null, null, drawable, null);
					popupWindow.dismiss();
					isTeacher = true;
					loadData();
				}
			});

			// Mirror of the handler above for the other mode; it only differs in the title text,
			// the statistics types and isTeacher being false.
			tvRenkelaoshi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					title.setText("授课班级");
					StatisticsRequestApi.getInstance().pushClickStatistics(
							StatisticsType.TEACHER_MANIFESTATION);
					StatisticsRequestApi.getInstance().stopRecordLife(
							StatisticsType.TEACHERCLASSMANIFESTATION);
					StatisticsRequestApi.getInstance().startRecordLife(
							StatisticsType.TEACHER_MANIFESTATION);
					Drawable drawable = null;
					if (clickTag == 0) {
						drawable = getResources().getDrawable(
								R.drawable.triangle_up);
						clickTag = 1;
					} else {
						drawable = getResources().getDrawable(
								R.drawable.triangle_down);
						clickTag = 0;
					}
					/** 这一步必须要做,否则不会显示. */
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					title.setCompoundDrawables(null, null, drawable, null);
					popupWindow.dismiss();
					isTeacher = false;
					loadData();
				}
			});

			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// On older Android versions a PopupWindow needs a background drawable for outside
			// touches and the back key to dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		}
		// getWidth returns the width passed to the constructor, here WRAP_CONTENT, which is -2, so
		// xPos is -52 and the popup shifts left of the title's edge.
		int x = popupWindow.getWidth();
		int xPos = x - 50;
		popupWindow.showAsDropDown(v, xPos, 0);
		Drawable drawable = null;
		// Opening flips the arrow; with clickTag at 0 it turns up and clickTag becomes 1.
		if (clickTag == 0) {
			drawable = getResources().getDrawable(R.drawable.triangle_up);
			clickTag = 1;
		} else {
			drawable = getResources().getDrawable(R.drawable.triangle_down);
			clickTag = 0;
		}
		/** 这一步必须要做,否则不会显示. */
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);
	}

	/**
	 * 老师在线考勤数据
	 */
	private void getAttendanceByTeacherReal() {
		int classId = role.getClassId();
		int classType = 2;// 在线
		AttendanceRequestApi.getInstance().getAttendanceByTeacherReal(mContext,
				classId, classType, timeInterval, timeType,
				new IApiCallBack() {

					@Override
					public void onGetResult(String serviceCode,
							String resultCode, JSONObject json, int errorCode)
							throws JSONException {
						if (errorCode == 0 && json != null) {
							try {
								int state = json.getInt("state");
								if (state == 1) {
									// The chain moves on to homework when this exact result code
									// comes back, or when the state is not 1. Any other code with
									// state 1 leaves the progress dialog open.
									if ("10012102".equals(resultCode)) {
										attendRealList = JsonUtil.parseObject(
												json.toString(),
												AttendanceByTeacherListModel.class);
										getAttendanceHomeWorkList();
									}
								} else {
									// A failed state still moves on to homework, so attendRealList
									// stays null for setViewShowOrGone.
									String msg = json.getString("msg");
									ToastUtil
											.showToast(mContext, msg);
									getAttendanceHomeWorkList();
								}

							} catch (Exception e) {
								// Ends the chain here, so getAttendanceHomeWorkList and
								// setViewShowOrGone never run for this load.
								e.printStackTrace();
								DialogUtil.closeProgressDialog();
							}
						} else {
							DialogUtil.closeProgressDialog();
						}

					}
				});
	}

	/**
	 * 家庭作业内容
	 */
	private void getAttendanceHomeWorkList() {
		AttendanceRequestApi.getInstance().getAttendanceHomeWorkList(mContext,
				1, timeInterval, timeType, new IApiCallBack() {

					@Override
					public void onGetResult(String serviceCode,
							String resultCode, JSONObject json, int errorCode)
							throws JSONException {
						// Closed before any checks, so an error code or a null json does not
						// leave the dialog showing.
						DialogUtil.closeProgressDialog();
						if (errorCode == 0 && json != null) {
							try {
								int state = json.getInt("state");
								if (state == 1) {
									if ("100631".equals(resultCode)) {
										homWorkTeacherListModel = JsonUtil
												.parseObjectList(
														json.get("subjectList")
																.toString(),
														HomWorkTeacherListModel.class);
										// The only call to setViewShowOrGone in this mode, so it
										// runs only when this last response parses with the
										// expected code.
										setViewShowOrGone();
									}
								} else {
									String msg = json.getString("msg");
									ToastUtil
											.showToast(mContext, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * 判断是否显示
	 *
	 */
	private void setViewShowOrGone() {
		if (isTeacher) {// 班主任
			if ((null == byTeacherListModel
					|| byTeacherListModel.getItems().size() == 0)
					&& (null == attendRealList || attendRealList.getItems()
							.size() == 0)
					&& (null == homWorkTeacherListModel || homWorkTeacherListModel
							.size() == 0)) {

				// 显示全部无数据页面的提示内容。
				linearLayoutGuide.setVisibility(View.VISIBLE);
				tvGuide.setVisibility(View.VISIBLE);
				linearLayoutTotal.setVisibility(View.GONE);
				linearLayoutNormal.setVisibility(View.GONE);
				linearLayoutReal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.GONE);

				// The guide's button starts the same period picker as the menu's "other" item,
				// setting timeType to 5 before it opens.
				btn_seeOtherTime.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						timeType = 5;
						Intent intent = new Intent(
								SchoolBehaviorTeacherActivity.this,
								ChooseOtherTimeActivity.class);
						intent.putExtra("isShowDay", true);
						startActivityForResult(intent, CHOOSETIMERESULT);
					}
				});

				// Opens the in-app browser on a guide page built from URLHelper.ROOT_URL.
				tvGuide.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(
								SchoolBehaviorTeacherActivity.this,
								BrowserActivity.class);
						i.putExtra("url", URLHelper.ROOT_URL
								+ "/release/introduction/3.3.0/1/H37.html");
						i.putExtra("title", "在线表现功能指引");
						startActivity(i);
					}
				});

			} else if (((null == byTeacherListModel || byTeacherListModel
					.getItems().size() == 0) && null != attendRealList
					&& attendRealList.getItems().size() > 0)
					&& (null != homWorkTeacherListModel && homWorkTeacherListModel
							.size() > 0)) { // 显示在线和家庭作业的内容

				linearLayoutNormal.setVisibility(View.GONE);
				tvDescript.setVisibility(View.GONE);
				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutReal.setVisibility(View.VISIBLE);
				linearlayoutHomework.setVisibility(View.VISIBLE);

				initAttendanceReal();
				initHomeWorkData();

			} else if (null != byTeacherListModel
					&& byTeacherListModel.getItems().size() > 0
					&& (null == attendRealList || attendRealList.getItems()
							.size() == 0)
					&& (null == homWorkTeacherListModel || homWorkTeacherListModel
							.size() == 0)) { // 显示常态和描述

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutNormal.setVisibility(View.VISIBLE);
				tvDescript.setVisibility(View.VISIBLE);
				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutReal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.GONE);

				initAttendanceNormal();

			} else if (null != byTeacherListModel
					&& byTeacherListModel.getItems().size() > 0
					&& (null == attendRealList || attendRealList.getItems()
							.size() == 0)
					&& (null != homWorkTeacherListModel && homWorkTeacherListModel
							.size() > 0)) { // 显示常态和家庭作业

				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutNormal.setVisibility(View.VISIBLE);
				tvDescript.setVisibility(View.VISIBLE);

				linearLayoutReal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.VISIBLE);

				initAttendanceNormal();
				initHomeWorkData();

			} else if ((null == byTeacherListModel || byTeacherListModel
					.getItems().size() == 0)
					&& null != attendRealList
					&& attendRealList.getItems().size() > 0
					&& (null == homWorkTeacherListModel || homWorkTeacherListModel
							.size() == 0)) { // 显示在线内容

				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutNormal.setVisibility(View.GONE);
				tvDescript.setVisibility(View.GONE);

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutReal.setVisibility(View.VISIBLE);
				linearlayoutHomework.setVisibility(View.GONE);

				initAttendanceReal();

			} else if (null != byTeacherListModel
					&& byTeacherListModel.getItems().size() > 0
					&& null != attendRealList
					&& attendRealList.getItems().size() > 0
					&& (null == homWorkTeacherListModel || homWorkTeacherListModel
							.size() == 0)) { // 显示常态，在线

				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);
				tvDescript.setVisibility(View.GONE);

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutNormal.setVisibility(View.VISIBLE);
				linearLayoutReal.setVisibility(View.VISIBLE);
				linearlayoutHomework.setVisibility(View.GONE);

				initAttendanceNormal();
				initAttendanceReal();

			} else if ((null == byTeacherListModel || byTeacherListModel
					.getItems().size() == 0)
					&& (null == attendRealList || attendRealList.getItems()
							.size() == 0)
					&& (null != homWorkTeacherListModel && homWorkTeacherListModel
							.size() > 0)) { // 只显示家庭作业

				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutNormal.setVisibility(View.GONE);
				tvDescript.setVisibility(View.GONE);

				// Unlike the other cases, this one hides linearLayoutTotal while only the homework
				// layout is visible.
				linearLayoutTotal.setVisibility(View.GONE);
				linearLayoutReal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.VISIBLE);

				initHomeWorkData();

			} else { // 全部都有内容

				tvDescript.setVisibility(View.GONE);
				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);

				linearLayoutTotal.setVisibility(View.VISIBLE);
				linearLayoutNormal.setVisibility(View.VISIBLE);
				linearLayoutReal.setVisibility(View.VISIBLE);
				linearlayoutHomework.setVisibility(View.VISIBLE);

				initAttendanceNormal();
				initAttendanceReal();
				initHomeWorkData();

			}

		} else { // 非班主任
			// In this mode only the homework list decides between the guide and the homework
			// section.
			if (null == homWorkTeacherListModel
					|| homWorkTeacherListModel.size() == 0) {

				linearLayoutGuide.setVisibility(View.VISIBLE);
				tvGuide.setVisibility(View.VISIBLE);

				linearLayoutTotal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.GONE);

				linearLayoutNormal.setVisibility(View.GONE);
				linearLayoutReal.setVisibility(View.GONE);

				btn_seeOtherTime.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						timeType = 5;
						Intent intent = new Intent(
								SchoolBehaviorTeacherActivity.this,
								ChooseOtherTimeActivity.class);
						intent.putExtra("isShowDay", true);
						startActivityForResult(intent, CHOOSETIMERESULT);
					}
				});

				tvGuide.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(
								SchoolBehaviorTeacherActivity.this,
								BrowserActivity.class);
						i.putExtra("url", URLHelper.ROOT_URL
								+ "/release/introduction/3.3.0/1/H37.html");
						i.putExtra("title", "在线表现功能指引");
						startActivity(i);
					}
				});

			} else {
				linearLayoutTotal.setVisibility(View.GONE);
				linearLayoutGuide.setVisibility(View.GONE);
				tvGuide.setVisibility(View.GONE);
				linearLayoutNormal.setVisibility(View.GONE);
				linearLayoutReal.setVisibility(View.GONE);
				linearlayoutHomework.setVisibility(View.VISIBLE);
				initHomeWorkData();
			}
		}

		// 获取数据后让scrollview到顶部
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 初始化老师常态考勤数据
	 */
	private void initAttendanceNormal() {
		// Called only from setViewShowOrGone cases where byTeacherListModel has items, so the
		// first branch is the one taken. The class student count is passed to the adapter as well.
		if (null != byTeacherListModel
				&& byTeacherListModel.getItems().size() > 0) {
			attendanceByTeacherAdapter = new AttendanceByTeacherAdapter(this,
					byTeacherListModel.getItems(),
					byTeacherListModel.getClsStuNum());
		} else {
			attendanceByTeacherAdapter = new AttendanceByTeacherAdapter(this,
					null, byTeacherListModel.getClsStuNum());
		}
		gridViewNormal.setAdapter(attendanceByTeacherAdapter);
	}

	/**
	 * 初始化老师在线数据
	 */
	private void initAttendanceReal() {
		// As with the normal adapter, every caller has already checked that attendRealList has
		// items.
		if (null != attendRealList && attendRealList.getItems().size() > 0) {
			attendanceRealAdapter = new AttendanceRealAdapter(this,
					attendRealList.getItems());
		} else {
			attendanceRealAdapter = new AttendanceRealAdapter(this, null);
		}
		listView.setAdapter(attendanceRealAdapter);
	}

	/**
	 * 初始化老师家庭作业数据
	 */
	private void initHomeWorkData() {
		// isTeacher is passed on so the adapter can reflect the current mode.
		if (null != homWorkTeacherListModel && homWorkTeacherListModel.size() > 0) {
			homeWorkAdapter = new HomeWorkAdapter(this, homWorkTeacherListModel, isTeacher);
		} else {
			homeWorkAdapter = new HomeWorkAdapter(this, null, isTeacher);
		}
		listViewHomeWork.setAdapter(homeWorkAdapter);
	}

	/**
	 * The title's listener is not set here; initModule sets it only in the isTeacher mode.
	 */
	private void addListener() {
		back.setOnClickListener(this);
		chooseDateTime.setOnClickListener(this);
		seeDetailsNormal.setOnClickListener(this);
		seeDetailsReal.setOnClickListener(this);
		seeHomeworkDetails.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_day) {// 日考勤
				timeType = 1;
				tvYears.setText(currentYear + "年");
				tvMonth.setText(currentMonth + "月" + currentDay + "日");
				loadData();
			} else if (id == R.id.btn_week) {// 周考勤
				timeType = 2;
				tvYears.setText(currentYear + "年");
				tvMonth.setText(currentWeek + "周");
				loadData();
			} else if (id == R.id.btn_month) {// 月考勤
				timeType = 3;
				tvYears.setText(currentYear + "年");
				tvMonth.setText(currentMonth + "月");
				loadData();
			} else if (id == R.id.btn_years) {// 学年考勤
				timeType = 4;
				// The school-year label shows the previous year; months 2 through 8 get the "下学年"
				// label, and any other month gets "上学年".
				tvYears.setText((currentYear - 1) + "年");
				if (2 <= currentMonth && currentMonth <= 8) {
					tvMonth.setText("下学年");
				} else {
					tvMonth.setText("上学年");
				}

				loadData();
			} else if (id == R.id.btn_other) {// 其他时间段，选择年月日
				// No reload happens here; if the picker is cancelled, timeType stays 5 and the
				// data on screen keeps its old period.
				timeType = 5;
				Intent intent = new Intent(SchoolBehaviorTeacherActivity.this,
						ChooseOtherTimeActivity.class);
				intent.putExtra("isShowDay", true);
				startActivityForResult(intent, CHOOSETIMERESULT);
			}
		}
	};

	/**
	 * Turns the picker result into timeType and timeInterval. Each picked string loses its last
	 * character, so "5月" becomes "5", and the parts are joined with "-". Rows 1 to 3 map to 53, 52
	 * and 51. Row 0 and any unknown row map to 54, with the end part "9" for "上学年" and "2"
	 * otherwise.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSETIMERESULT && resultCode == RESULT_OK) {
			firstStr = data.getStringExtra("firstStr");
			secondStr = data.getStringExtra("secondStr");
			threeStr = data.getStringExtra("threeStr");
			// Assumes a RESULT_OK intent always carries a non-empty firstStr; an empty string
			// would make substring throw.
			String startTime = firstStr.substring(0, firstStr.length() - 1);
			clickPosition = data.getIntExtra("clickPosition", 0);
			if (clickPosition == 0) {
				timeType = 54;
				String endTime = "";
				if (secondStr.equals("上学年")) {
					endTime = "9";
				} else {
					endTime = "2";
				}
				timeInterval = startTime + "-" + endTime;
			} else if (clickPosition == 1) {
				timeType = 53;
				String endTime = secondStr.substring(0, secondStr.length() - 1);
				timeInterval = startTime + "-" + endTime;
			} else if (clickPosition == 2) {
				timeType = 52;
				String endTime = secondStr.substring(0, secondStr.length() - 1);
				timeInterval = startTime + "-" + endTime;
			} else if (clickPosition == 3) {
				timeType = 51;
				String endTime = secondStr.substring(0, secondStr.length() - 1);
				String endTime1 = threeStr.substring(0,
						threeStr.length() - 1);
				// Only the day-level choice, row 3, uses threeStr, giving a three-part interval
				// such as "12-5-7".
				timeInterval = startTime + "-" + endTime + "-" + endTime1;
			} else {
				timeType = 54;
				String endTime = "";
				if (secondStr.equals("上学年")) {
					endTime = "9";
				} else {
					endTime = "2";
				}
				timeInterval = startTime + "-" + endTime;
			}

			// Row 3 joins the month and day strings in the second label; the other rows show
			// secondStr as it is.
			if (clickPosition == 3) {
				tvYears.setText(firstStr);
				tvMonth.setText(secondStr + threeStr);
			} else {
				tvYears.setText(firstStr);
				tvMonth.setText(secondStr);
			}

			loadData();
		}

	}

	/**
	 * Dispatches clicks from the back button, the period icon, the title and the three "see
	 * details" links.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			finish();
		}

		else if (id == R.id.select_imagview) {
			// The menu is created in initModule, so the else branch only matters if menuWindow was
			// cleared.
			if (null != menuWindow) {
				menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				menuWindow = new SelectDimensionPopupWindow(SchoolBehaviorTeacherActivity.this, itemsOnClick, true);
				menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}

		}

		else if (id == R.id.see_details_normal) {

			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.TeacherClassNormalAttendanceDetail);
			Intent intent = new Intent(SchoolBehaviorTeacherActivity.this,
					AttendanceNormalDetailsActivity.class);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("timeType", timeType);
			// For daily data the month and day are sent separately from today's values. For the
			// day-level picker case (51) the raw picker strings are sent. Every other period sends
			// the two label texts.
			if (timeType == 1) {
				intent.putExtra("tvYears", tvYears.getText().toString().trim());
				intent.putExtra("tvMonth", currentMonth + "月");
				intent.putExtra("tvDay", currentDay + "日");
			} else if (timeType == 51) {
				intent.putExtra("tvYears", firstStr);
				intent.putExtra("tvMonth", secondStr);
				intent.putExtra("tvDay", threeStr);
			} else {
				intent.putExtra("tvYears", tvYears.getText().toString().trim());
				intent.putExtra("tvMonth", tvMonth.getText().toString().trim());
			}

			startActivity(intent);
		} else if (id == R.id.title) {
			setClickDrawable(view);
		} else if (id == R.id.see_details_real) {
			StatisticsRequestApi.getInstance().pushClickStatistics(
					StatisticsType.TeacherClassRealAttendanceDetail);
			Intent intent = new Intent(SchoolBehaviorTeacherActivity.this,
					TeacherRealDetailsActivity.class);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("timeType", timeType);
			if (timeType == 1) {
				intent.putExtra("tvYears", tvYears.getText().toString().trim());
				intent.putExtra("tvMonth", currentMonth + "月");
				intent.putExtra("tvDay", currentDay + "日");
			} else if (timeType == 51) {
				intent.putExtra("tvYears", firstStr);
				intent.putExtra("tvMonth", secondStr);
				intent.putExtra("tvDay", threeStr);
			} else {
				intent.putExtra("tvYears", tvYears.getText().toString().trim());
				intent.putExtra("tvMonth", tvMonth.getText().toString().trim());
			}

			startActivity(intent);
		} else if (id == R.id.see_homework_details) {
			if (isTeacher) {
				StatisticsRequestApi.getInstance().pushClickStatistics(
						StatisticsType.TeacherClassAttendanceHomeWorkDeatil);
			} else {
				StatisticsRequestApi.getInstance().pushClickStatistics(
						StatisticsType.TeacherAttendanceHomeWorkDetail);
			}
			Intent intent = new Intent(SchoolBehaviorTeacherActivity.this,
					AttendanceHomeWorkDetailsActivity.class);
			intent.putExtra("timeInterval", timeInterval);
			intent.putExtra("isTeacher", isTeacher);
			intent.putExtra("timeType", timeType);
			// Passes the list from the last load, which can be null if the homework request
			// failed.
			intent.putExtra("homWorkTeacherListModel",
					(Serializable) homWorkTeacherListModel);
			startActivity(intent);
		}
	}
}

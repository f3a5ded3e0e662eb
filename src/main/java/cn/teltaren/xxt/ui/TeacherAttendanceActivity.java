/*
 * Shows a teacher's attendance summary for one class on one day, in three periods (am, pm, night),
 * each with counts for late, qingjia, uncard, zaotui and kuangke. onResume first asks for the
 * class list if none is held; otherwise it asks for attendance for the class at curClassPos and
 * the date in time. All replies come back through onGetResult, which picks a branch by the reply's
 * "cmd" value: it fills classlist, fills the six period beans and their count views, or updates
 * the unread-leave badge. The class and date dialogs call back into the activity to change
 * curClassPos or time and fetch again. The pkName value decides which request getData sends, which
 * labels show and which views react to clicks.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.bean.Ask4LeaveList;
import cn.teltaren.xxt.bean.GoSchoolBean;
import cn.teltaren.xxt.bean.LeaveSchoolBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.bean.TeacherClassList;
import cn.teltaren.xxt.http.attendance.AttendanceRequestApi;
import cn.teltaren.xxt.http.setting.SettingApi;
import cn.teltaren.xxt.widget.DatePickerDialog;
import cn.teltaren.xxt.widget.SelectClassDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师考勤详情首页
 */
public class TeacherAttendanceActivity extends XXTBaseActivity implements
		View.OnClickListener, IApiCallBack, DatePickerDialog.OnDatePickerOperationListener,
		SelectClassDialog.OnSelectClassOperationListener, SelectClassDialog.UpdateClassPositionListener {

	private TextView txt_title;
	private TextView txt_class;
	private TextView txt_time;
	/**
	 * Entry to the leave list; it opens TeacherAskLeaveInfoActivity, but only in the
	 * teltaren.xxt.gz build.
	 */
	private TextView txt_qinjia_info;
	/**
	 * Entry that opens TeacherHelpAskLeaveActivity; initView shows it only when the sub role type
	 * is 5 and BaseApplication has a class id.
	 */
	private TextView txt_write_qinjia;

	private DatePickerDialog datePickerDialog;
	private SelectClassDialog selectClassDialog;
	/**
	 * Tapping a period block opens the detail screen with type 1, 2 or 3; the teltaren.xxt.gz and
	 * com.kuaike.app builds register these clicks.
	 */
	private LinearLayout amListLayout;
	private LinearLayout pmListLayout;
	private LinearLayout nightListLayout;

	private TextView txt_am_chidao_num;
	private TextView txt_am_qingjia_num;
	private TextView txt_am_uncard_num;
	private TextView txt_am_zaotui_num;
	private TextView txt_am_kuangke_num;

	private TextView txt_pm_chidao_num;
	private TextView txt_pm_qingjia_num;
	private TextView txt_pm_uncard_num;
	private TextView txt_pm_zaotui_num;
	private TextView txt_pm_kuangke_num;

	/**
	 * The "noon" views hold the night period; updateNightAttndanceView writes the night beans'
	 * counts into them.
	 */
	private TextView txt_noon_chidao_num;
	private TextView txt_noon_qingjia_num;
	private TextView txt_noon_uncard_num;
	private TextView txt_noon_zaotui_num;
	private TextView txt_noon_kuangke_num;

	/**
	 * Per-count containers; click listeners are attached to them only in the
	 * cn.teltaren.xxt.guangdong build.
	 */
	private LinearLayout amLateCountLinear;
	private LinearLayout amLeaveCountLinear;
	private LinearLayout amUncardCountLinear;
	private LinearLayout amLeaveEarlyCountLinear;
	private LinearLayout amAbsenteeismCountLinear;

	private LinearLayout pmLateCountLinear;
	private LinearLayout pmLeaveCountLinear;
	private LinearLayout pmUncardCountLinear;
	private LinearLayout pmLeaveEarlyCountLinear;
	private LinearLayout pmAbsenteeismCountLinear;

	private LinearLayout nightLateCountLinear;
	private LinearLayout nightLeaveCountLinear;
	private LinearLayout nightUncardCountLinear;
	private LinearLayout nightLeaveEarlyCountLinear;
	private LinearLayout nightAbsenteeismCountLinear;

	/**
	 * Filled from cmd 20005 or 50001 replies and indexed by curClassPos. onResume checks whether
	 * it is empty to choose between asking for classes and asking for attendance.
	 */
	private List<TeacherClassItem> classlist = new ArrayList<TeacherClassItem>();
	private Intent intent;
	/**
	 * Static, so one value is shared by every instance of this activity in the process. It holds
	 * the selected date as returned by DateUtil and is passed to both the attendance request and
	 * the detail screen.
	 */
	private static long time = 0;
	/**
	 * Static as well; 0 means no class has been chosen yet, and Action2AttendanceDetail refuses to
	 * open details until it is positive.
	 */
	private static long classId = 0;
	private String className;
	/**
	 * Set by SelectClassDialog through updateClassPos; onSelectClassRightClick then reads it to
	 * pick the class.
	 */
	private int curClassPos = 0;

	private ImageView image_notice;

	/**
	 * Null until a cmd 100124 reply arrives; handed unchanged to TeacherAskLeaveInfoActivity.
	 */
	private Ask4LeaveList ask4LeaveList;

	// 上学考勤检测记录
	GoSchoolBean amgoBean = null;
	GoSchoolBean pmgoBean = null;
	GoSchoolBean nightgoBean = null;
	// 放学考勤检测记录
	LeaveSchoolBean ambackBean = null;
	LeaveSchoolBean pmbackBean = null;
	LeaveSchoolBean nightbackBean = null;
	private Role role;
	/**
	 * Stays 0 when BaseApplication has no role; the value 5 unlocks the leave entries and the
	 * unread badge.
	 */
	private int userSubType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teacher_attendance_info);
		// Must run before initView, which reads the view fields this binds.
		findViewById();
		initView();
	}

	/**
	 * Runs every time the screen returns to the front, so coming back from a detail screen
	 * refetches. The list starts empty, so the first resume requests classes, and the cmd 20005
	 * reply then triggers the attendance request.
	 */
	public void onResume() {
		super.onResume();
		if (classlist == null || classlist != null && classlist.size() <= 0) {
			SettingApi.getInstance().getClassList(this, this);
		} else {
			// Guards against a position left over from a longer list.
			if (curClassPos < classlist.size()) {
				// initView normally sets time already; this only covers a value still at 0 or
				// below.
				if (time <= 0) {
					time = DateUtil.getCurrentTime();
				}
				getData(classlist.get(curClassPos).getId(), time);
			}
		}
		// The teltaren.xxt.gz build also refreshes the unread leave badge on each resume.
		if (pkName.equals("teltaren.xxt.gz")) {
			getAsk4LeaveUnCheckedList();
		}
		// The dialog is shown after the requests start, and only when a request was sent.
		// onGetResult closes it on every reply, including reqType 1 replies and failures.
		if (classlist == null || classlist.size() <= 0 || pkName.equals("teltaren.xxt.gz")
				|| pkName.equals("com.kuaike.app") && curClassPos < classlist.size()) {
			DialogUtil.showProgressDialog(TeacherAttendanceActivity.this,
					"正在加载...");
		}
	}

	/**
	 * No-argument helper that calls Activity.findViewById(int) for each field. The night fields
	 * are bound to ids named noon.
	 */
	private void findViewById() {
		txt_title = (TextView) findViewById(R.id.title);
		amListLayout = (LinearLayout) findViewById(R.id.am_layout);
		pmListLayout = (LinearLayout) findViewById(R.id.pm_layout);
		nightListLayout = (LinearLayout) findViewById(R.id.night_layout);

		txt_class = (TextView) findViewById(R.id.txt_class);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_qinjia_info = (TextView) findViewById(R.id.teacher_ask_leave_info_txt);
		txt_write_qinjia = (TextView) findViewById(R.id.write_ask_leave_txt);
		image_notice = (ImageView) findViewById(R.id.image_notice);

		txt_am_chidao_num = (TextView) findViewById(R.id.txt_am_chidao_num);
		txt_am_qingjia_num = (TextView) findViewById(R.id.txt_am_qingjia_num);
		txt_am_uncard_num = (TextView) findViewById(R.id.txt_am_uncard_num);
		txt_am_zaotui_num = (TextView) findViewById(R.id.txt_am_zaotui_num);
		txt_am_kuangke_num = (TextView) findViewById(R.id.txt_am_kuangke_num);

		txt_pm_chidao_num = (TextView) findViewById(R.id.txt_pm_chidao_num);
		txt_pm_qingjia_num = (TextView) findViewById(R.id.txt_pm_qingjia_num);
		txt_pm_uncard_num = (TextView) findViewById(R.id.txt_pm_uncard_num);
		txt_pm_zaotui_num = (TextView) findViewById(R.id.txt_pm_zaotui_num);
		txt_pm_kuangke_num = (TextView) findViewById(R.id.txt_pm_kuangke_num);

		txt_noon_chidao_num = (TextView) findViewById(R.id.txt_noon_chidao_num);
		txt_noon_qingjia_num = (TextView) findViewById(R.id.txt_noon_qingjia_num);
		txt_noon_uncard_num = (TextView) findViewById(R.id.txt_noon_uncard_num);
		txt_noon_zaotui_num = (TextView) findViewById(R.id.txt_noon_zaotui_num);
		txt_noon_kuangke_num = (TextView) findViewById(R.id.txt_noon_kuangke_num);

		amLateCountLinear = (LinearLayout) findViewById(R.id.txt_am_chidao_linear);
		amLeaveCountLinear = (LinearLayout) findViewById(R.id.txt_am_qingjia_linear);
		amUncardCountLinear = (LinearLayout) findViewById(R.id.txt_am_uncard_linear);
		amLeaveEarlyCountLinear = (LinearLayout) findViewById(R.id.txt_am_zaotui_linear);
		amAbsenteeismCountLinear = (LinearLayout) findViewById(R.id.txt_am_kuangke_linear);

		pmLateCountLinear = (LinearLayout) findViewById(R.id.txt_pm_chidao_linear);
		pmLeaveCountLinear = (LinearLayout) findViewById(R.id.txt_pm_qingjia_linear);
		pmUncardCountLinear = (LinearLayout) findViewById(R.id.txt_pm_uncard_linear);
		pmLeaveEarlyCountLinear = (LinearLayout) findViewById(R.id.txt_pm_zaotui_linear);
		pmAbsenteeismCountLinear = (LinearLayout) findViewById(R.id.txt_pm_kuangke_linear);

		nightLateCountLinear = (LinearLayout) findViewById(R.id.txt_noon_chidao_linear);
		nightLeaveCountLinear = (LinearLayout) findViewById(R.id.txt_noon_qingjia_linear);
		nightUncardCountLinear = (LinearLayout) findViewById(R.id.txt_noon_uncard_linear);
		nightLeaveEarlyCountLinear = (LinearLayout) findViewById(R.id.txt_noon_zaotui_linear);
		nightAbsenteeismCountLinear = (LinearLayout) findViewById(R.id.txt_noon_kuangke_linear);
	}

	private void initView() {
		// Per-build titles and labels; the check after it can still hide the leave entries.
		if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			txt_title.setText("考勤");
			txt_qinjia_info.setText("全部");
			txt_write_qinjia.setVisibility(View.GONE);
		} else if (pkName.equals("teltaren.xxt.gz")) {
			txt_qinjia_info.setText("");
			txt_qinjia_info
					.setBackgroundResource(R.drawable.ask_leave_management_icon);
			txt_write_qinjia.setVisibility(View.VISIBLE);
		} else if (pkName.equals("com.kuaike.app")) {
			txt_title.setText("考勤");
			txt_qinjia_info.setVisibility(View.GONE);
			txt_write_qinjia.setVisibility(View.GONE);
		}

		txt_class.setOnClickListener(this);
		txt_time.setOnClickListener(this);

		// The role can be null, in which case userSubType stays 0.
		this.role = BaseApplication.getRole();
		if (role != null) {
			this.userSubType = role.getSubRoleType();
		}

		// The ask-for-leave entries are kept only for the teltaren.xxt.gz package and sub role type
		// 5. Writing a leave request also needs a non-empty class id from BaseApplication. This
		// check overrides the visibility set above, so the guangdong "全部" label ends up hidden
		// too.
		if (5 == this.userSubType && null != txt_qinjia_info
				&& pkName.equals("teltaren.xxt.gz")) {
			String cId = BaseApplication.getClassId();
			if (cId != null && !cId.equals("")) {
				txt_write_qinjia.setVisibility(View.VISIBLE);
			} else {
				txt_write_qinjia.setVisibility(View.GONE);
			}
		} else {
			txt_qinjia_info.setVisibility(View.GONE);
			txt_write_qinjia.setVisibility(View.GONE);
		}

		// Resets the shared static date to now for every new instance, whatever an earlier
		// instance left in it.
		time = DateUtil.getCurrentTime();
		txt_time.setText("" + DateUtil.getStandardFormatTime(time));
		// Each dialog reports back through the listener methods below: left click cancels and
		// right click confirms.
		datePickerDialog = new DatePickerDialog(this);
		datePickerDialog.setOperationListener(this);

		selectClassDialog = new SelectClassDialog(this, this);
		selectClassDialog.setOperationListener(this);
		initOnclickListener();
	}

	/**
	 * Registers click targets per build; in builds not named here only the class and date labels
	 * react.
	 */
	private void initOnclickListener() {
		if (pkName.equals("teltaren.xxt.gz")) {
			amListLayout.setOnClickListener(this);
			pmListLayout.setOnClickListener(this);
			nightListLayout.setOnClickListener(this);
			txt_write_qinjia.setOnClickListener(this);
			if (5 == this.userSubType && txt_qinjia_info != null) {
				txt_qinjia_info.setOnClickListener(this);
			}
		} else if (pkName.equals("cn.teltaren.xxt.guangdong")) {
			txt_qinjia_info.setOnClickListener(this);
			amLateCountLinear.setOnClickListener(this);
			amLeaveCountLinear.setOnClickListener(this);
			amUncardCountLinear.setOnClickListener(this);
			amLeaveEarlyCountLinear.setOnClickListener(this);
			amAbsenteeismCountLinear.setOnClickListener(this);

			pmLateCountLinear.setOnClickListener(this);
			pmLeaveCountLinear.setOnClickListener(this);
			pmUncardCountLinear.setOnClickListener(this);
			pmLeaveEarlyCountLinear.setOnClickListener(this);
			pmAbsenteeismCountLinear.setOnClickListener(this);

			nightLateCountLinear.setOnClickListener(this);
			nightLeaveCountLinear.setOnClickListener(this);
			nightUncardCountLinear.setOnClickListener(this);
			nightLeaveEarlyCountLinear.setOnClickListener(this);
			nightAbsenteeismCountLinear.setOnClickListener(this);
		} else if (pkName.equals("com.kuaike.app")) {
			amListLayout.setOnClickListener(this);
			pmListLayout.setOnClickListener(this);
			nightListLayout.setOnClickListener(this);
		}
	}

	/**
	 * Only the teltaren.xxt.gz and com.kuaike.app builds send a request; any other package sends
	 * nothing. The reply arrives at onGetResult.
	 */
	private void getData(long classId, long time) {
		if (pkName.equals("teltaren.xxt.gz")) {
			AttendanceRequestApi.getInstance().TeacherAttendanceSearch(this,
					this, classId, time);
		} else if (pkName.equals("com.kuaike.app")) {
			AttendanceRequestApi.getInstance().getJXTeacherAttendanceStatus(
					this, this, classId, time);
		}
	}

	/**
	 * The reply comes back as cmd 100124 and drives the unread badge.
	 */
	private void getAsk4LeaveUnCheckedList() {
		if (pkName.equals("teltaren.xxt.gz")) {
			AttendanceRequestApi.getInstance().TeacherAskLeaveList(this, this,
					1, 0, 0, 0, 10);
		}
	}

	/**
	 * One callback for every request; the branch is chosen by the "cmd" field of the reply body,
	 * not by url.
	 */
	@Override
	public void onGetResult(String parameter, String url, JSONObject obj,
			int reqType) {
		DialogUtil.closeProgressDialog();

		// reqType 1 replies only close the dialog; just reqType 0 replies are parsed.
		if (reqType == 1) {
			return;
		}
		try {
			if (obj != null) {
				// A cmd of -1 is ignored, and getInt throws when "cmd" is missing, which the outer
				// catch handles.
				if (obj.getInt("cmd") != -1) {
					if (reqType == 0) {
						int cmd = obj.getInt("cmd");
						if (cmd == 100121) {
							// All six objects are read before any bean is assigned. If one is
							// missing, getJSONObject throws, the inner catch swallows it, and the
							// old beans and counts stay on screen.
							try {
								JSONObject json = new JSONObject(
										obj.toString());
								JSONObject nightMrngJson = json
										.getJSONObject("nightgo");
								JSONObject amMrngJson = json
										.getJSONObject("amgo");
								JSONObject pmMrngJson = json
										.getJSONObject("pmgo");
								JSONObject nightEveJson = json
										.getJSONObject("nightback");
								JSONObject amEveJson = json
										.getJSONObject("amback");
								JSONObject pmEveJson = json
										.getJSONObject("pmback");
								amgoBean = JsonUtil.parseObject(
										amMrngJson.toString(), GoSchoolBean.class);
								pmgoBean = JsonUtil.parseObject(
										pmMrngJson.toString(), GoSchoolBean.class);
								nightgoBean = JsonUtil.parseObject(
										nightMrngJson.toString(),
										GoSchoolBean.class);

								ambackBean = JsonUtil.parseObject(
										amEveJson.toString(),
										LeaveSchoolBean.class);
								pmbackBean = JsonUtil.parseObject(
										pmEveJson.toString(),
										LeaveSchoolBean.class);
								nightbackBean = JsonUtil.parseObject(
										nightEveJson.toString(),
										LeaveSchoolBean.class);

								updateAmAttndanceView(amgoBean, ambackBean);
								updatePmAttndanceView(pmgoBean, pmbackBean);
								updateNightAttndanceView(nightgoBean,
										nightbackBean);
							} catch (JSONException e) {
							}
						} else if (cmd == 20005) {
							if (classlist != null) {
								classlist.clear();
							} else {
								classlist = new ArrayList<TeacherClassItem>();
							}
							TeacherClassList classes = JsonUtil.parseObject(
									obj.toString(), TeacherClassList.class);
							Collection<TeacherClassItem> items = classes
									.getItems();
							if (items != null && items.size() > 0) {
								for (Iterator<TeacherClassItem> it = items
										.iterator(); it.hasNext();) {
									classlist.add(it.next());
								}
							}
							if (classlist.size() > curClassPos) {
								updateClassInfo(classlist.get(curClassPos));
								getData(classlist.get(curClassPos).getId(), time);
							}
						} else if (cmd == 50001) {
							if (classlist != null) {
								classlist.clear();
							}
							TeacherClassList classes = JsonUtil.parseObject(
									obj.toString(), TeacherClassList.class);
							Collection<TeacherClassItem> items = classes
									.getItems();
							if (items != null && items.size() > 0) {
								for (Iterator<TeacherClassItem> it = items
										.iterator(); it.hasNext();) {
									classlist.add(it.next());
								}
							}
							updateClassInfo(classlist.get(curClassPos));
							getData(classId, time);
						}else if (cmd==100124){
							ask4LeaveList = JsonUtil.parseObject(
									obj.toString(), Ask4LeaveList.class);
							JSONObject dataJson = new JSONObject(obj.toString());
							int listSize = 0;
							if (dataJson != null && !dataJson.isNull("unReadCount")){
								listSize = dataJson.getInt("unReadCount");
							}
							if(listSize > 0){
								if(5 == this.userSubType){
									image_notice.setVisibility(View.VISIBLE);
								}else{
									image_notice.setVisibility(View.INVISIBLE);
								}
							}else{
								image_notice.setVisibility(View.INVISIBLE);
							}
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

	/**
	 * Non-zero counts turn red and zero turns black; the text is the number followed by 人, e.g. 0
	 * becomes "0人".
	 */
	private void updateAttndanceView(TextView textView, int value) {
		if (value > 0) {
			textView.setTextColor(getResources().getColor(R.color.red));
		} else {
			textView.setTextColor(getResources().getColor(R.color.black));
		}
		textView.setText("" + value + "人");
	}

	/**
	 * Uses the go bean's late, leave and notsign counts and the back bean's leave and away counts;
	 * nothing changes unless both beans are present.
	 */
	private void updateAmAttndanceView(GoSchoolBean goBean,
			LeaveSchoolBean backBean) {
		if (goBean != null && backBean != null) {
			updateAttndanceView(txt_am_chidao_num, goBean.getLate());
			updateAttndanceView(txt_am_qingjia_num, goBean.getLeave());
			updateAttndanceView(txt_am_uncard_num, goBean.getNotsign());
			updateAttndanceView(txt_am_zaotui_num, backBean.getLeave());
			updateAttndanceView(txt_am_kuangke_num, backBean.getAway());
		}
	}

	/**
	 * Same mapping as the am period, written to the pm views.
	 */
	private void updatePmAttndanceView(GoSchoolBean goBean,
			LeaveSchoolBean backBean) {
		if (goBean != null && backBean != null) {
			updateAttndanceView(txt_pm_chidao_num, goBean.getLate());
			updateAttndanceView(txt_pm_qingjia_num, goBean.getLeave());
			updateAttndanceView(txt_pm_uncard_num, goBean.getNotsign());
			updateAttndanceView(txt_pm_zaotui_num, backBean.getLeave());
			updateAttndanceView(txt_pm_kuangke_num, backBean.getAway());
		}
	}

	/**
	 * Same mapping again; the night beans go into the views whose ids say noon.
	 */
	private void updateNightAttndanceView(GoSchoolBean goBean,
			LeaveSchoolBean backBean) {
		if (goBean != null && backBean != null) {
			updateAttndanceView(txt_noon_chidao_num, goBean.getLate());
			updateAttndanceView(txt_noon_qingjia_num, goBean.getLeave());
			updateAttndanceView(txt_noon_uncard_num, goBean.getNotsign());
			updateAttndanceView(txt_noon_zaotui_num, backBean.getLeave());
			updateAttndanceView(txt_noon_kuangke_num, backBean.getAway());
		}
	}

	/**
	 * Dispatches by view id. Ids with no branch here, such as the per-count containers, do
	 * nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_class) {
			// The class dialog opens only once at least one class has loaded.
			if (classlist != null && classlist.size() > 0) {
				selectClassDialog.setListView(classlist, curClassPos);
				selectClassDialog.show();
			}
		} else if (v.getId() == R.id.txt_time) {
			// Confirming a date goes through onDatePickerRightClick.
			datePickerDialog.show();
		} else if (v.getId() == R.id.teacher_ask_leave_info_txt) {
			if (pkName.equals("teltaren.xxt.gz")) {
				Action2TeacherAskLeaveInfo();
			}
		} else if (v.getId() == R.id.am_layout) {
			// Types 1, 2 and 3 mark am, pm and night for the detail screen.
			Action2AttendanceDetail(1, amgoBean, ambackBean);
		} else if (v.getId() == R.id.pm_layout) {
			Action2AttendanceDetail(2, pmgoBean, pmbackBean);
		} else if (v.getId() == R.id.night_layout) {
			Action2AttendanceDetail(3, nightgoBean, nightbackBean);
		} else if (v.getId() == R.id.write_ask_leave_txt) {
			intent = new Intent(mContext, TeacherHelpAskLeaveActivity.class);
			startActivity(intent);
		} 
	}

	private void Action2TeacherAskLeaveInfo() {
		intent = new Intent(mContext, TeacherAskLeaveInfoActivity.class);
		intent.putExtra("ask4LeaveList", ask4LeaveList);
		startActivity(intent);
	}

	/**
	 * The extras are filled before the check; the beans and className may still be null when no
	 * data has arrived. The screen starts only when the static classId is positive; otherwise a
	 * toast asks the user to pick a class.
	 */
	private void Action2AttendanceDetail(int type, GoSchoolBean goBean,
			LeaveSchoolBean backBean) {
		intent = new Intent(mContext, TeacherAttendanceDetailActivity.class);
		intent.putExtra("goBean", goBean);
		intent.putExtra("leaveBean", backBean);
		intent.putExtra("type", type);
		intent.putExtra("classId", classId);
		intent.putExtra("time", time);
		intent.putExtra("className", className);
		if (classId > 0) {
			startActivity(intent);
		} else {
			ToastUtil.showToast(TeacherAttendanceActivity.this,
					"请选择你想查看的班级！");
		}
	}

	/**
	 * Stores the id in the static classId, which the detail screen and date refetch read later.
	 */
	private void updateClassInfo(TeacherClassItem classItem) {
		classId = classItem.getId();
		className = classItem.getName();
		txt_class.setText(classItem.getName());
	}

	/**
	 * Only records the position; the fetch waits until the selection is confirmed.
	 */
	@Override
	public void updateClassPos(int position) {
		curClassPos = position;
	}

	@Override
	public void onDatePickerLeftClick() {
		datePickerDialog.dismiss();
	}

	/**
	 * Stores the picked date, shows it in the standard format and refetches for the current
	 * classId.
	 */
	@Override
	public void onDatePickerRightClick() {
		datePickerDialog.dismiss();
		time = datePickerDialog.getDatePickTime();
		txt_time.setText(""
				+ DateUtil.getStandardFormatTime(datePickerDialog
						.getDatePickTime()));
		getData(classId, time);
	}

	@Override
	public void onSelectClassLeftClick() {
		selectClassDialog.dismiss();
	}

	/**
	 * Reads the position that updateClassPos recorded, shows that class and fetches its attendance
	 * for the current date.
	 */
	@Override
	public void onSelectClassRightClick() {
		selectClassDialog.dismiss();
		if (classlist != null) {
			txt_class.setText(classlist.get(curClassPos).getName());
			updateClassInfo(classlist.get(curClassPos));
			getData(classlist.get(curClassPos).getId(), time);

		}
	}
}

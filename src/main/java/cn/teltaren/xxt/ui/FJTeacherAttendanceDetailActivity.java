/*
 * Shows one class's attendance for a single date and period: onCreate binds the views, then
 * initView reads an arrival bean, a departure bean, the date, the period type and the class name
 * from the launching Intent and fills six name lists with head counts. Each time the activity
 * resumes, CheckNeedEllipsize waits briefly in the background so layout can finish, then clips any
 * list longer than three lines, shows its arrow and makes its row clickable. onClick then switches
 * that list between up to ten lines and three, rotating the arrow. findViewById must run before
 * initView, because initView writes into the bound views.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.JXTeacherAttendanceBean;

import java.util.ArrayList;
import java.util.Iterator;

public class FJTeacherAttendanceDetailActivity extends XXTBaseActivity implements View.OnClickListener {
	private String className;
	private TextView txt_class_name,
			txt_attendance_date, txt_attendance_period;
	private TextView txt_late_content, txt_zaotui_content, txt_uncard_content, txt_uncard_leave_content;
	private TextView txt_late_content_num, txt_zaotui_content_num, txt_uncard_content_num, txt_uncard_leave_content_num;
	/**
	 * Arrival-side data from the "goBean" extra; it supplies the late, arrival not-signed and
	 * arrival signed lists.
	 */
	private JXTeacherAttendanceBean goBean = null;
	/**
	 * Departure-side data from the "leaveBean" extra; it supplies the left-early, departure
	 * not-signed and departure signed lists.
	 */
	private JXTeacherAttendanceBean backBean = null;
	private static long classId = 0;
	private static long time = 0;
	private static int type = 0;
	/**
	 * Holds this activity once onCreate has run; CheckNeedEllipsize gives it only to rows whose
	 * text overflows, so short lists never react to taps.
	 */
	private View.OnClickListener mOnClickListener = null;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;

	private TextView tvGoSchoolSignName, tvGoSchoolSignNum, tvLeaveSchoolSignName, tvLeaveSchoolSignNum;
	private LinearLayout llGoSchoolSign, llLeaveSchoolSign;
	private TextView tvLateArrow, tvLeaveEarlyArrow, tvGoSchoolUnSignArrow, tvGoSchoolSignArrow,
		tvLeaveSchoolUnSignArrow, tvLeaveSchoolSignArrow;
	private LinearLayout llLate, llLeaveEarly, llGoSchoolUnSign, llLeaveSchoolUnSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fj_teacher_attendance_detail);
		findViewById();
		initView();
		// The animations are loaded here but used only in onClick, which can only fire after
		// onResume has attached listeners.
		mRotateUpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate_down);
		mOnClickListener = this;
	}

	private void findViewById() {
		txt_class_name = (TextView) findViewById(R.id.jx_teacher_attendance_detail_class_name);
		txt_attendance_date = (TextView) findViewById(R.id.jx_teacher_attendance_detail_attendance_date);
		txt_attendance_period = (TextView) findViewById(R.id.jx_attendance_period);

		txt_late_content = (TextView) findViewById(R.id.jx_txt_attendance_late);
		txt_late_content_num = (TextView) findViewById(R.id.jx_txt_attendance_late_num);
		txt_zaotui_content = (TextView) findViewById(R.id.jx_txt_attendance_zaotui);
		txt_zaotui_content_num = (TextView) findViewById(R.id.jx_txt_attendance_zaotui_num);
		txt_uncard_content = (TextView) findViewById(R.id.jx_txt_attendance_go_uncard);
		txt_uncard_content_num = (TextView) findViewById(R.id.jx_txt_attendance_go_uncard_num);
		txt_uncard_leave_content = (TextView) findViewById(R.id.jx_txt_attendance_leave_uncard);
		txt_uncard_leave_content_num = (TextView) findViewById(R.id.jx_txt_attendance_leave_uncard_num);

		tvGoSchoolSignName = (TextView) findViewById(R.id.tvGoSchoolSignName);
		tvGoSchoolSignNum = (TextView) findViewById(R.id.tvGoSchoolSignNum);
		tvLeaveSchoolSignName = (TextView) findViewById(R.id.tvLeaveSchoolSignName);
		tvLeaveSchoolSignNum = (TextView) findViewById(R.id.tvLeaveSchoolSignNum);
		llGoSchoolSign = (LinearLayout) findViewById(R.id.llGoSchoolSign);
		llLeaveSchoolSign = (LinearLayout) findViewById(R.id.llLeaveSchoolSign);
		tvLateArrow = (TextView) findViewById(R.id.tvLateArrow);
		tvLeaveEarlyArrow = (TextView) findViewById(R.id.tvLeaveEarlyArrow);
		tvGoSchoolUnSignArrow = (TextView) findViewById(R.id.tvGoSchoolUnSignArrow);
		tvGoSchoolSignArrow = (TextView) findViewById(R.id.tvGoSchoolSignArrow);
		tvLeaveSchoolUnSignArrow = (TextView) findViewById(R.id.tvLeaveSchoolUnSignArrow);
		tvLeaveSchoolSignArrow = (TextView) findViewById(R.id.tvLeaveSchoolSignArrow);
		llLate = (LinearLayout) findViewById(R.id.llLate);
		llLeaveEarly = (LinearLayout) findViewById(R.id.llLeaveEarly);
		llGoSchoolUnSign = (LinearLayout) findViewById(R.id.llGoSchoolUnSign);
		llGoSchoolSign = (LinearLayout) findViewById(R.id.llGoSchoolSign);
		llLeaveSchoolUnSign = (LinearLayout) findViewById(R.id.llLeaveSchoolUnSign);
		llLeaveSchoolSign = (LinearLayout) findViewById(R.id.llLeaveSchoolSign);
	}

	private void initView() {
		Intent intent = getIntent();
		goBean = (JXTeacherAttendanceBean) intent
				.getSerializableExtra("goBean");
		backBean = (JXTeacherAttendanceBean) intent
				.getSerializableExtra("leaveBean");
		// A missing "time" extra defaults to 0 and a missing "type" defaults to 1, which shows the
		// morning label.
		classId = intent.getLongExtra("classId", 0);
		time = intent.getLongExtra("time", 0);
		type = intent.getIntExtra("type", 1);// 考勤时段类型
		className = intent.getStringExtra("className");

		txt_attendance_date.setText(DateUtil.getStandardFormatTime4(DateUtil
				.getDate(time)));

		// Both beans must be present; if either is null, no list or count is filled, the views
		// keep their layout defaults, and only a log line is written, while the period and class
		// name below are still set.
		if (goBean != null && backBean != null) {

			// Each list follows the same pattern: a null list shows an empty name string and "0人",
			// otherwise the joined names and the list size followed by 人, the counter for people.
			if (goBean.getLates() != null) {
				txt_late_content_num.setText(String.valueOf(goBean.getLates().size()) + "人");
				txt_late_content.setText(parseAttendanceNameList(goBean
						.getLates()));
			} else {
				txt_late_content_num.setText("0人");
				txt_late_content.setText("");

			}

			if (backBean.getLeaves() != null) {
				txt_zaotui_content.setText(parseAttendanceNameList(backBean
						.getLeaves()));
				txt_zaotui_content_num.setText(String.valueOf(backBean.getLeaves().size()) + "人");
			} else {
				txt_zaotui_content_num.setText("0人");
				txt_zaotui_content.setText("");

			}

			if (goBean.getNotsigns() != null) {
				int count = goBean.getNotsigns().size();
				String info = parseAttendanceNameList(goBean.getNotsigns());
				txt_uncard_content.setText(info);
				txt_uncard_content_num.setText(String.valueOf(count) + "人");
			} else {
				txt_uncard_content.setText("");
				txt_uncard_content_num.setText("0人");
			}

			if (backBean.getNotsigns() != null) {
				int count = backBean.getNotsigns().size();
				String info = parseAttendanceNameList(backBean.getNotsigns());
				txt_uncard_leave_content.setText(info);
				txt_uncard_leave_content_num.setText(String.valueOf(count) + "人");
			} else {
				txt_uncard_leave_content.setText("");
				txt_uncard_leave_content_num.setText("0人");
			}

			if (goBean.getSigns() != null) {
				tvGoSchoolSignName.setText(parseAttendanceNameList(goBean.getSigns()));
				tvGoSchoolSignNum.setText(goBean.getSigns().size() + "人");
			} else {
				tvGoSchoolSignName.setText("");
				tvGoSchoolSignNum.setText("0人");
			}

			if (backBean.getSigns() != null) {
				tvLeaveSchoolSignName.setText(parseAttendanceNameList(backBean.getSigns()));
				tvLeaveSchoolSignNum.setText(backBean.getSigns().size() + "人");
			} else {
				tvLeaveSchoolSignName.setText("");
				tvLeaveSchoolSignNum.setText("0人");
			}
		} else {
			LogUtil.showLog("TeacherAttendanceDetailActivity",
					"class info is null!");
		}

		// 设置上下晚上
		if (type == 1) {
			txt_attendance_period.setText("上午");
		} else if (type == 2) {
			txt_attendance_period.setText("下午");
		} else if (type == 3) {
			txt_attendance_period.setText("晚上");
		}

		if (className != null) {
			txt_class_name.setText(className);
		}

	}

	/**
	 * Joins names with commas by appending "name," for each entry and then dropping the final
	 * comma, so ["A","B"] builds "A,B," and returns "A,B". A null or empty list returns "", and
	 * the length check keeps substring from running on an empty string.
	 */
	private String parseAttendanceNameList(ArrayList<String> studentNameList) {
		String info = "";
		if (studentNameList == null) {
			info = "";
		} else {
			Iterator<String> iterator = studentNameList.iterator();
			while (iterator.hasNext()) {
				info += (iterator.next() + ",");
			}
			if (info.length() > 0) {
				info = info.substring(0, info.length() - 1);
			}
		}
		return info;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.llLate) {
			if (txt_late_content.getLineCount() == 3) {
				tvLateArrow.startAnimation(mRotateDownAnimation);
				// A list longer than ten lines is still cut at ten lines when expanded.
				txt_late_content.setMaxLines(10);
			} else {
				tvLateArrow.startAnimation(mRotateUpAnimation);
				txt_late_content.setLines(3);
			}
		} else if (id == R.id.llLeaveEarly) {
			if (txt_zaotui_content.getLineCount() == 3) {
				tvLeaveEarlyArrow.startAnimation(mRotateDownAnimation);
				txt_zaotui_content.setMaxLines(10);
			} else {
				tvLeaveEarlyArrow.startAnimation(mRotateUpAnimation);
				txt_zaotui_content.setLines(3);
			}
		} else if (id == R.id.llGoSchoolUnSign) {
			if (txt_uncard_content.getLineCount() == 3) {
				tvGoSchoolUnSignArrow.startAnimation(mRotateDownAnimation);
				txt_uncard_content.setMaxLines(10);
			} else {
				tvGoSchoolUnSignArrow.startAnimation(mRotateUpAnimation);
				txt_uncard_content.setLines(3);
			}
		} else if (id == R.id.llGoSchoolSign) {
			if (tvGoSchoolSignName.getLineCount() == 3) {
				tvGoSchoolSignArrow.startAnimation(mRotateDownAnimation);
				tvGoSchoolSignName.setMaxLines(10);
			} else {
				tvGoSchoolSignArrow.startAnimation(mRotateUpAnimation);
				tvGoSchoolSignName.setLines(3);
			}
		} else if (id == R.id.llLeaveSchoolUnSign) {
			if (txt_uncard_leave_content.getLineCount() == 3) {
				tvLeaveSchoolUnSignArrow.startAnimation(mRotateDownAnimation);
				txt_uncard_leave_content.setMaxLines(10);
			} else {
				tvLeaveSchoolUnSignArrow.startAnimation(mRotateUpAnimation);
				txt_uncard_leave_content.setLines(3);
			}
		} else if (id == R.id.llLeaveSchoolSign) {
			if (tvLeaveSchoolSignName.getLineCount() == 3) {
				tvLeaveSchoolSignArrow.startAnimation(mRotateDownAnimation);
				tvLeaveSchoolSignName.setMaxLines(10);
			} else {
				tvLeaveSchoolSignArrow.startAnimation(mRotateUpAnimation);
				tvLeaveSchoolSignName.setLines(3);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task starts on every resume, so a list left expanded is clipped back to three
		// lines when the activity returns, because its line count is then above 3.
		new CheckNeedEllipsize().execute();
	}

	/**
	 * Has no fields of its own; it reads and writes the enclosing activity's views and arrow icons
	 * directly.
	 */
	class CheckNeedEllipsize extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			if (txt_late_content.getLineCount() > 3) {
				txt_late_content.setLines(3);
				tvLateArrow.setVisibility(View.VISIBLE);
				llLate.setOnClickListener(mOnClickListener);
			}
			if (txt_zaotui_content.getLineCount() > 3) {
				txt_zaotui_content.setLines(3);
				tvLeaveEarlyArrow.setVisibility(View.VISIBLE);
				llLeaveEarly.setOnClickListener(mOnClickListener);
			}
			if (txt_uncard_content.getLineCount() > 3) {
				txt_uncard_content.setLines(3);
				tvGoSchoolUnSignArrow.setVisibility(View.VISIBLE);
				llGoSchoolUnSign.setOnClickListener(mOnClickListener);
			}
			if (tvGoSchoolSignName.getLineCount() > 3) {
				tvGoSchoolSignName.setLines(3);
				tvGoSchoolSignArrow.setVisibility(View.VISIBLE);
				llGoSchoolSign.setOnClickListener(mOnClickListener);
			}
			if (txt_uncard_leave_content.getLineCount() > 3) {
				txt_uncard_leave_content.setLines(3);
				tvLeaveSchoolUnSignArrow.setVisibility(View.VISIBLE);
				llLeaveSchoolUnSign.setOnClickListener(mOnClickListener);
			}
			if (tvLeaveSchoolSignName.getLineCount() > 3) {
				tvLeaveSchoolSignName.setLines(3);
				tvLeaveSchoolSignArrow.setVisibility(View.VISIBLE);
				llLeaveSchoolSign.setOnClickListener(mOnClickListener);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// 稍作等待,让TextView完成布局后再读取行数
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
			return null;
		}

	}
}

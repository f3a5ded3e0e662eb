/*
 * Runs the teacher attendance home screen: two tab fragments (attendance records and members at
 * school) are switched by a radio group. A date picker broadcasts each confirmed time on the
 * default EventBus. Tapping the title opens class selection, and the title then shows the name
 * from any TeacherClassItem event. onCreate must set the layout before initView looks up views,
 * and the bus registration made there is undone in onDestroy.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.adapter.FragmentTabAdapter;
import cn.teltaren.xxt.attendance.utils.DatePostEvent;
import cn.teltaren.xxt.bean.TeacherClassItem;
import cn.teltaren.xxt.ui.fragment.GDTeacherAtSchoolFragment;
import cn.teltaren.xxt.ui.fragment.GDTeacherAttendanceFragment;
import cn.teltaren.xxt.widget.DatePickerDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 广东老师考勤首页
 *
 */
public class GDTeacherAttendanceActivity extends XXTBaseFragmentActivity implements View.OnClickListener, DatePickerDialog.OnDatePickerOperationListener
{
    
	// 返回  选择日期图标
	private ImageView back, dateSelectBtn;
	private TextView title;
	private DatePickerDialog datePickerDialog;
	// 考勤记录/在校成员选项页面
	public List<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Last confirmed picker time; it stays -1 until the right button of the date dialog is
	 * pressed.
	 */
	private long time = -1;

	private void initView()
	{

		back = (ImageView) findViewById(R.id.gd_teacher_attendance_info_title_back);// 返回按钮

		title = (TextView) findViewById(R.id.gd_attendance_title);// 标题
		title.setOnClickListener(this);

		dateSelectBtn = (ImageView) findViewById(R.id.gd_teacher_attendance_info_date_select_btn);// 日期按钮

		// 考勤记录/在校成员选项页面 碎片类

		fragments.add(new GDTeacherAttendanceFragment()); // 考勤页面
		fragments.add(new GDTeacherAtSchoolFragment()); // 在校人数页面

		// The adapter is not kept. It gets the fragment list, the container to show them in and
		// the radio group whose checks switch tabs, so both fragments are added before it.
		new FragmentTabAdapter(GDTeacherAttendanceActivity.this,fragments, R.id.gd_teacher_attendance_info_fl,
				(RadioGroup) findViewById(R.id.gd_teacher_attendance_info_radiogroup));
		// 设置单击事件监听

		back.setOnClickListener(this);
		dateSelectBtn.setOnClickListener(this);

		datePickerDialog = new DatePickerDialog(GDTeacherAttendanceActivity.this);
		datePickerDialog.setOperationListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.gd_teacher_attendance_info_title_back) {
			finish(); // 返回
		} else if (id == R.id.gd_teacher_attendance_info_date_select_btn) {

			datePickerDialog.show(); // 日历操作

		} else if (id == R.id.gd_attendance_title) { //标题 ，进入班级选择界面
			// An empty bundle is attached, so the class screen gets no arguments from here.
			Intent intent = new Intent(GDTeacherAttendanceActivity.this, SelectClassActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gd_teacher_attendance_info_activity);
		// Registered before initView so the handlers below can receive events at once; the
		// matching unregister is in onDestroy, so the bus does not hold a finished activity.
		EventBus.getDefault().register(this);  
		initView();
	}

	// 日历左边按钮
	@Override
	public void onDatePickerLeftClick() {

		datePickerDialog.dismiss();
	}

	// 日历右边确定按钮
	@Override
	public void onDatePickerRightClick() {

		datePickerDialog.dismiss();

		// The picked time is stored and posted as a DatePostEvent to every subscriber of the
		// default bus, this activity's own background-thread handler included.
		time = datePickerDialog.getDatePickTime();
		EventBus.getDefault().post(new DatePostEvent(time));
	}


	/**
	 * EventBus相关
	 */

	public void onEvent(TeacherClassItem event) {}

	/**
	 * EventBus相关
	 */
	public void onEventMainThread(TeacherClassItem event) {
		// Runs on the main thread so the title view may be changed; a null event leaves the title
		// as it was.
		if(event!=null){
			title.setText(event.getName());
		}
	}

	/**
	 * EventBus相关
	 */

	public void onEventBackgroundThread(DatePostEvent event) {}


	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this); 
	}
}

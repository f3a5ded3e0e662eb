/*
 * Shows the teacher_attendance_info layout; it registers as a click listener, but its onClick does
 * nothing.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;
import android.view.View;

import attendance.cn.qtone.xxt.R;

public class TeacherClassAttendanceActivity extends XXTBaseActivity implements android.view.View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_attendance_info);
		
	}
	@Override
	public void onClick(View v) {
	}
	
}

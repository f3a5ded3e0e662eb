/*
 * onCreate loads the caller's time into the date picker and a 24-hour time picker. The OK button
 * builds a Calendar from both pickers and returns it, and both buttons close the screen.
 */
package cn.teltaren.xxt.teacher.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import cn.teltaren.xxt.ui.XXTBaseActivity;

import hw.cn.teltaren.xxt.R;

import java.util.Calendar;

/**
 * Picks the homework's deadline: opens at "selectTime" (ms) and hands back the chosen date and
 * time as "time" (ms).
 */
public class DatePickerActivity extends XXTBaseActivity implements View.OnClickListener {

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_date_picker_activity);
		datePicker = (DatePicker) findViewById(R.id.homework_date_picker);
		timePicker = (TimePicker) findViewById(R.id.homework_time_picker);
		Calendar c = Calendar.getInstance();
		// Without a "selectTime" extra the pickers open at the current time.
		c.setTimeInMillis(getIntent().getLongExtra("selectTime", System.currentTimeMillis()));
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		findViewById(R.id.homework_date_picker_ok).setOnClickListener(this);
		findViewById(R.id.homework_date_picker_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.homework_date_picker_ok) {
			Calendar c = Calendar.getInstance();
			// Seconds and milliseconds are zeroed so the result is a whole minute: choosing 17:30
			// returns 17:30:00.000 of that day in the device time zone.
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
					timePicker.getCurrentMinute(), 0);
			c.set(Calendar.MILLISECOND, 0);
			setResult(RESULT_OK, new Intent().putExtra("time", c.getTimeInMillis()));
		}
		// The cancel button sets no result, so the caller receives RESULT_CANCELED.
		finish();
	}
}

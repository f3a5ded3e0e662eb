/*
 * Lets the user pick a date and a time and returns the chosen moment as epoch milliseconds. One
 * Calendar, set to the current time at start, holds the choice. Each picker change writes into it,
 * refreshes the label and copies the value into ShareData.datePickerTime. Confirm returns it as
 * the "dt" extra. Back clears datePickerTime to 0 instead.
 */
package cn.teltaren.xxt.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import attendance.cn.qtone.xxt.R;

import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateAndTimePickerActivity extends XXTBaseActivity{

	private DatePicker datePicker;
	private TimePicker timePicker;
	TextView time_textview;;

	/**
	 * The chosen date, kept apart from the Calendar so the time listener can rebuild a full
	 * timestamp. The month is zero-based, as Calendar.MONTH gives it.
	 */
	int myYear,myMonthOfYear,myHourOfDay;
	Calendar calendar;
	SimpleDateFormat format = null;
	
	
	@Override
	public void onBackPressed() {
		// No result is set before finishing, so the caller sees the default cancelled result, and
		// the shared pick is reset to 0.
		ShareData.getInstance().datePickerTime = 0;
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datepicker_layout);


		calendar = Calendar.getInstance();
		long m = calendar.getTimeInMillis();
		java.util.Date date = new java.util.Date(m);
		calendar.setTime(date);
		myYear = calendar.get(Calendar.YEAR);
		myMonthOfYear = calendar.get(Calendar.MONTH);
		// despite its name, this holds the day of the month
		myHourOfDay = calendar.get(Calendar.DATE);
		datePicker = (DatePicker)findViewById(R.id.dpPicker);
		timePicker = (TimePicker)findViewById(R.id.tpPicker);
		time_textview = (TextView)findViewById(R.id.time_textview);

		findViewById(R.id.create_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Holds both picker edits; if the user changes nothing, it is the moment the
				// screen was created.
				intent.putExtra("dt",calendar.getTimeInMillis());
				DateAndTimePickerActivity.this.setResult(RESULT_OK, intent);
				DateAndTimePickerActivity.this.finish();
			}
		});
		findViewById(R.id.create_btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareData.getInstance().datePickerTime = 0;
				DateAndTimePickerActivity.this.finish();
			}
		});

		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		datePicker.init(myYear, myMonthOfYear, myHourOfDay, new DatePicker.OnDateChangedListener(){

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myYear = year;
				myMonthOfYear = monthOfYear;
				myHourOfDay = dayOfMonth;
				// The three-argument set leaves hour, minute and second untouched, so a time
				// picked earlier survives a date change.
				calendar.set(myYear, myMonthOfYear, myHourOfDay);
				time_textview.setText(format.format(calendar.getTime()));
				ShareData.getInstance().datePickerTime = calendar.getTimeInMillis();
			}

		});
		time_textview.setText(format.format(calendar.getTime()));
		// The picker shows 12-hour mode, but the label's HH pattern prints 24-hour time, e.g. 2 PM
		// appears as 14:00.
		timePicker.setIs24HourView(false);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener(){

				
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute){
				// Seconds and milliseconds are not reset, so they stay at their values from when
				// the screen opened.
				calendar.set(myYear, myMonthOfYear, myHourOfDay,hourOfDay, minute);
				ShareData.getInstance().datePickerTime = calendar.getTimeInMillis();
				time_textview.setText(format.format(calendar.getTime()));
			}

		});
	}
}

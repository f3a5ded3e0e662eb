/*
 * Shows five number pickers in a focusable popup, starting from the given Calendar, and copies
 * their values into the public fields whenever one turns. The day picker's upper bound follows the
 * chosen year and month. The confirm listener runs after a last read and the dismiss, so the
 * fields hold the final choice by then.
 */
package cn.teltaren.xxt.msgnotify.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.Calendar;

import messagenotify.cn.qtone.xxt.R;

/**
 * The time chooser of a timed notice: year, month (1-12), day, hour and minute, starting at the
 * given time. The values chosen are in yearSec..minuteSec; the confirm button closes the window
 * and calls the listener, the cancel button only closes it.
 */
public class SelectTimePopupWindow extends PopupWindow {

	/**
	 * These follow the pickers live, so after cancel they hold the last values turned to, not the
	 * starting ones.
	 */
	public int yearSec, monthSec, daySec, hourSec, minuteSec;

	private final NumberPicker year, month, day, hour, minute;

	public SelectTimePopupWindow(Activity context, Calendar calendar, final View.OnClickListener onConfirm) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.msg_notify_select_time, null);
		yearSec = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, while the picker and monthSec count from 1, so March is 2
		// in Calendar and 3 here.
		monthSec = calendar.get(Calendar.MONTH) + 1;
		daySec = calendar.get(Calendar.DAY_OF_MONTH);
		hourSec = calendar.get(Calendar.HOUR_OF_DAY);
		minuteSec = calendar.get(Calendar.MINUTE);
		// Only the starting year and the one after it can be chosen.
		year = picker(view, R.id.select_time_year, yearSec, yearSec + 1, yearSec);
		month = picker(view, R.id.select_time_month, 1, 12, monthSec);
		// The first day bound is the length of the starting month; read recomputes it after every
		// change.
		day = picker(view, R.id.select_time_day, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), daySec);
		hour = picker(view, R.id.select_time_hour, 0, 23, hourSec);
		minute = picker(view, R.id.select_time_minute, 0, 59, minuteSec);
		NumberPicker.OnValueChangeListener change = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				read();
			}
		};
		for (NumberPicker p : new NumberPicker[]{year, month, day, hour, minute}) {
			p.setOnValueChangedListener(change);
		}
		view.findViewById(R.id.select_time_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				read();
				dismiss();
				// read runs first so the listener sees the final values even if no picker fired a
				// change.
				onConfirm.onClick(v);
			}
		});
		view.findViewById(R.id.select_time_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** Takes the pickers' values; the day is kept within the chosen month. */
	private void read() {
		yearSec = year.getValue();
		monthSec = month.getValue();
		Calendar c = Calendar.getInstance();
		// clear drops the leftover time fields, and day 1 keeps the date inside the chosen month,
		// so getActualMaximum measures that month.
		c.clear();
		c.set(yearSec, monthSec - 1, 1);
		// Lowering the maximum pulls a larger value down: day 31 becomes 28 after switching to
		// February of a non-leap year.
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
		daySec = day.getValue();
		hourSec = hour.getValue();
		minuteSec = minute.getValue();
	}

	private static NumberPicker picker(View view, int id, int min, int max, int value) {
		NumberPicker p = (NumberPicker) view.findViewById(id);
		p.setMinValue(min);
		p.setMaxValue(max);
		p.setValue(value);
		return p;
	}
}

/*
 * Stand-in for the app's renamed copy of AndroidPicker's DatePicker (not in the tree, not served):
 * a dialog with a year and a month wheel between a start and an end month; "确定" hands the chosen
 * year and month (two digits) to the listener.
 */
package cn.teltaren.xxt.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class DatePicker {

	public interface OnYearMonthPickListener {
		void onDatePicked(String year, String month);
	}

	private final Activity activity;
	private int startYear = 1970, startMonth = 1, endYear = 2100, endMonth = 12;
	private int selectedYear = -1, selectedMonth = -1;
	private OnYearMonthPickListener listener;

	/** mode 1: year and month (the only mode the app asks for). */
	public DatePicker(Activity activity, int mode) {
		// mode is ignored, so only the year and month wheels are ever shown, whereas
		// AndroidPicker's DatePicker uses mode to choose its wheels.
		this.activity = activity;
	}

	public void setRangeStart(int year, int month) {
		startYear = year;
		startMonth = month;
	}

	public void setRangeEnd(int year, int month) {
		endYear = year;
		endMonth = month;
	}

	public void setSelectedItem(int year, int month) {
		selectedYear = year;
		selectedMonth = month;
	}

	public void setOnDatePickListener(OnYearMonthPickListener listener) {
		this.listener = listener;
	}

	public void show() {
		final NumberPicker years = new NumberPicker(activity);
		final NumberPicker months = new NumberPicker(activity);
		years.setMinValue(startYear);
		years.setMaxValue(endYear);
		years.setValue(selectedYear < 0 ? endYear : selectedYear);
		years.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				limitMonths(months, newVal);
			}
		});
		limitMonths(months, years.getValue());
		if (selectedMonth > 0) {
			months.setValue(selectedMonth);
		}
		LinearLayout wheels = new LinearLayout(activity);
		wheels.addView(years, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(months, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		new AlertDialog.Builder(activity).setView(wheels).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedYear = years.getValue();
						selectedMonth = months.getValue();
						if (listener != null) {
							listener.onDatePicked(String.valueOf(selectedYear), String.format("%02d", selectedMonth));
						}
					}
				}).show();
	}

	private void limitMonths(NumberPicker months, int year) {
		months.setMinValue(year == startYear ? startMonth : 1);
		months.setMaxValue(year == endYear ? endMonth : 12);
	}
}

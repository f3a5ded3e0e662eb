/*
 * A picker screen with up to three NumberPicker wheels and a radio group of period kinds. A radio
 * change calls showKind, which rebuilds the second wheel for that kind and shows the day wheel
 * only for a day. When the kind is a day, any change to the year or second wheel recomputes the
 * day range. The OK button reads the wheels' values and displayed labels into the result intent.
 */
package cn.teltaren.xxt.parent.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import cn.teltaren.xxt.ui.XXTBaseActivity;
import cn.teltaren.xxt.widget.picker.utils.DateUtils;

import java.util.Calendar;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * 其他时间段 (from the online-performance pages): picks a school year, a month, a week or (with
 * "isShowDay", the teacher's page) a day, and gives it back as the pages read it: "clickPosition"
 * (0 school year, 1 month, 2 week, 3 day), "firstStr" the year ("2024年"), "secondStr" the term
 * ("上学年"/"下学年"), the month ("3月") or the week ("15周"), "threeStr" the day ("5日").
 */
public class ChooseOtherTimeActivity extends XXTBaseActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, NumberPicker.OnValueChangeListener {

	private static final String[] TERMS = {"上学年", "下学年"};
	private NumberPicker yearPicker, secondPicker, dayPicker;
	/**
	 * The kind codes are 0 for school year, 1 for month, 2 for week and 3 for day. The value is
	 * set only in showKind and read by onValueChange and onClick.
	 */
	private int clickPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_other_time_layout);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		yearPicker = (NumberPicker) findViewById(R.id.picker_year);
		// The year wheel spans the current year and the five before it, starting on the current
		// year.
		yearPicker.setMinValue(year - 5);
		yearPicker.setMaxValue(year);
		yearPicker.setValue(year);
		yearPicker.setOnValueChangedListener(this);
		secondPicker = (NumberPicker) findViewById(R.id.picker_second);
		secondPicker.setOnValueChangedListener(this);
		// The day wheel gets no listener because its range depends only on the year and month.
		dayPicker = (NumberPicker) findViewById(R.id.picker_day);
		// Without the extra, the day option is hidden, so kind 3 cannot be chosen.
		findViewById(R.id.rb_day).setVisibility(getIntent().getBooleanExtra("isShowDay", false) ? View.VISIBLE : View.GONE);
		RadioGroup kinds = (RadioGroup) findViewById(R.id.rg_time_kind);
		kinds.setOnCheckedChangeListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		showKind(0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, including -1 when the group is cleared, maps to kind 0, the school year.
		showKind(checkedId == R.id.rb_month ? 1 : checkedId == R.id.rb_week ? 2 : checkedId == R.id.rb_day ? 3 : 0);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Only the day kind needs the day range. In that kind the second wheel holds the month, 1
		// to 12, which is passed with the year.
		if (clickPosition == 3) {
			// Shrinking the maximum clamps the current day, so a picked 31 becomes 30 when the
			// month changes to a 30-day one.
			setRange(dayPicker, DateUtils.calculateDaysInMonth(yearPicker.getValue(), secondPicker.getValue()), "日");
		}
	}

	/** The second wheel as the kind needs it: the terms, the months or the weeks; the day wheel only for a day. */
	private void showKind(int position) {
		clickPosition = position;
		// The old labels are cleared before the range changes so that they never have to match the
		// new range.
		secondPicker.setDisplayedValues(null);
		if (position == 0) {
			secondPicker.setMinValue(0);
			// The terms take values 0 and 1 with a minimum of 0, so the OK handler's
			// value-minus-minimum index picks the term directly.
			secondPicker.setMaxValue(TERMS.length - 1);
			secondPicker.setDisplayedValues(TERMS);
		} else if (position == 2) {
			// Weeks take values 1 to 53, labelled "1周" to "53周".
			setRange(secondPicker, 53, "周");
		} else {
			// The month range is used both for kind 1 and for kind 3, where the day wheel follows
			// the month.
			setRange(secondPicker, 12, "月");
		}
		dayPicker.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
		// This is called by hand so that switching to the day kind fills the day wheel at once.
		// For other kinds it does nothing.
		onValueChange(secondPicker, 0, secondPicker.getValue());
	}

	/**
	 * Fills the wheel with values 1 to max labelled with the unit, so max 3 and unit "日" give
	 * "1日", "2日", "3日". Labels are cleared before the range changes, for the same reason as in
	 * showKind.
	 */
	private static void setRange(NumberPicker picker, int max, String unit) {
		String[] labels = new String[max];
		for (int i = 0; i < max; i++) {
			labels[i] = (i + 1) + unit;
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(1);
		picker.setMaxValue(max);
		picker.setDisplayedValues(labels);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			Intent data = new Intent();
			data.putExtra("clickPosition", clickPosition);
			data.putExtra("firstStr", yearPicker.getValue() + "年");
			// The label is looked up by value minus minimum, which fits both the 0-based term
			// wheel and the 1-based wheels. Term value 1 gives "下学年", and month value 3 gives
			// labels[2], "3月".
			data.putExtra("secondStr", secondPicker.getDisplayedValues()[secondPicker.getValue() - secondPicker.getMinValue()]);
			if (clickPosition == 3) {
				// "threeStr" is sent only for the day kind. For other kinds the extra is absent.
				data.putExtra("threeStr", dayPicker.getValue() + "日");
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}
}

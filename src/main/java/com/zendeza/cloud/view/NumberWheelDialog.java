/*
 * Shows a cyclic wheel of evenly spaced integers from a start to an end value, labelled as scores,
 * times or plain ages, and reports the chosen number. The labels are built once in the
 * constructor; on confirm the number is parsed back out of the chosen label and stored for
 * getSelectedValue before the listener is notified.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zendeza.cloud.R;

/**
 * 
 * 数字选择对话框
 *
 */
public class NumberWheelDialog extends CloudDialog {

	public static final int VISIBLE_COUNT = 5;
	public static final int MODE_SCORE = 0;
	public static final int MODE_TIME = 1;
	public static final int MODE_AGE = 2;

	private Context context6;
	private TextView tipView;
	private WheelVerticalView wheel;
	private int selectedValue;
	String[] items;


	public NumberWheelDialog(Context context, ButtonStyle buttonStyle, int initValue, int endValue, 
			int step, int currentIndex, int mode) {
		this(context, buttonStyle, initValue, endValue, step, currentIndex, mode, null);
	}
	
	/**
	 * Reads the wheel live, so it is valid at any time, unlike getSelectedValue, which stays 0
	 * until a confirm click made with a listener set.
	 */
	public int getSelectedIndex() {
		return wheel.getCurrentItem();
	}
	
	public int getSelectedValue() {
		return selectedValue;
	}
	
	public NumberWheelDialog(Context context, ButtonStyle buttonStyle, int initValue, int endValue, 
			int step, int currentIndex, final int mode,
			final ClickListener clickListener) {
		super(context, buttonStyle, null, null, null, clickListener);
		setContentView(R.layout.dialog_score_choose);
		context6 = context;
		
		// Item count; for example 0 to 100 in steps of 5 gives 100 / 5 + 1 = 21 items. A step of 0
		// throws ArithmeticException.
		int count = (endValue - initValue) / step + 1;
		items = new String[count];
		// initValue itself is advanced, so the loop ends once it passes endValue, which fills
		// exactly count slots when step is positive.
		for (int i = 0;initValue <= endValue;i ++,initValue += step) {
			if (mode == MODE_AGE) {
				items[i] = initValue + "";
			} else if (mode == MODE_TIME) {
				items[i] = context6.getString(R.string.paper_correction_time, initValue);
			} else {
				items[i] = context6.getString(R.string.paper_correction_score, initValue);
			}
			
		}
		
		wheel = (WheelVerticalView) findViewById(R.id.wheel);
		wheel.setVisibleItems(VISIBLE_COUNT);
		wheel.setCyclic(true);
		AbstractWheelTextAdapter mAdapter = new ArrayWheelAdapter<String>(context6, items);
		mAdapter.setTextColor(context6.getResources().getColor(R.color.text_secondary));
		wheel.setViewAdapter(mAdapter);
		wheel.setCurrentItem(currentIndex);
		
		tipView = (TextView) findViewById(R.id.tv_tipview);
		positiveView = (TextView) findViewById(R.id.positive);
		negativeView = (TextView) findViewById(R.id.negative);

		if (mode == MODE_TIME) {
			tipView.setText(context6.getString(R.string.paper_correction_dialog_title_time));
		} else if (mode == MODE_AGE) {
			tipView.setText(context6.getString(R.string.center_evaluation_dialog_age_title));
		} else {
			tipView.setText(context6.getString(R.string.paper_correction_dialog_title));
		}
		
		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					if (v == positiveView) {
						String str = items[wheel.getCurrentItem()];
						if (mode == MODE_AGE) {
							selectedValue = Integer.parseInt(str);
						} else {
							// Score and time labels are parsed from the text before the marker
							// character, so their formatted strings must start with the number and
							// contain that character after it.
							selectedValue = Integer.parseInt(str.substring(0, str.indexOf("分")).trim());
						}
						listener.onPositiveClick();
					} else if (v == negativeView) {
						listener.onNegativeClick();
					}
				}
				dismiss();
			}
		};
		positiveView.setOnClickListener(buttonListener);
		negativeView.setOnClickListener(buttonListener);
	}
}

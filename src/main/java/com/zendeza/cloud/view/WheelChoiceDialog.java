/*
 * Offers a non-cyclic wheel of grade names or main subject names and records the confirmed
 * position. The mode picks the tip text, the list and how many rows are visible; on confirm the
 * chosen name and index are stored before the listener is notified, and getSelectedIndex returns
 * that index.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.zendeza.cloud.R;
import com.zendeza.cloud.util.CloudUtils;

/**
 * 类似于滑轮选择器
 */
public class WheelChoiceDialog extends CloudDialog {

	public static final int VISIBLE_COUNT_LARGE = 5;
	public static final int VISIBLE_COUNT_SMALL = 2;
	public static final int MODE_GRADE = 0;
	public static final int MODE_SUBJECT = 1;

	private Context context3;
	private TextView tipView;
	private WheelVerticalView wheel;
	private String selectedValue;
	/**
	 * Grade names are the default list; only MODE_SUBJECT replaces it.
	 */
	String[] items = CloudUtils.GRADE_NAMES;
	int selectedIndex;


	public WheelChoiceDialog(Context context, ButtonStyle buttonStyle, int currentIndex, int type) {
		this(context, buttonStyle, currentIndex, type, null);
	}
	
	public int getSelectedIndex() {
		// Stays 0 until a confirm click made with a listener set.
		return selectedIndex;
	}
	
	public WheelChoiceDialog(Context context, ButtonStyle buttonStyle, int currentIndex, final int mode,
			final ClickListener clickListener) {
		super(context, buttonStyle, null, null, null, clickListener);
		setContentView(R.layout.dialog_score_choose);
		context3 = context;
		tipView = (TextView) findViewById(R.id.tv_tipview);
		positiveView = (TextView) findViewById(R.id.positive);
		negativeView = (TextView) findViewById(R.id.negative);
		wheel = (WheelVerticalView) findViewById(R.id.wheel);

		if (mode == MODE_GRADE) {
			tipView.setText(context3.getString(R.string.center_evaluation_knowledge_select_grade));
			wheel.setVisibleItems(VISIBLE_COUNT_LARGE);
		} else if(mode == MODE_SUBJECT){
			tipView.setText(context3.getString(R.string.center_evaluation_knowledge_select_subject));
			wheel.setVisibleItems(VISIBLE_COUNT_SMALL);
			items = CloudUtils.MAIN_SUBJECT_NAMES;
		} else {
			tipView.setText(context3.getString(R.string.paper_correction_dialog_title));
		}
		
		// Non-cyclic, so the wheel stops at the first and last entries.
		wheel.setCyclic(false);
		AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<String>(context3, items);
		adapter.setTextColor(context3.getResources().getColor(R.color.text_secondary));
		wheel.setViewAdapter(adapter);
		// currentIndex must be a valid position in whichever list was chosen.
		wheel.setCurrentItem(currentIndex);

		View.OnClickListener buttonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener neither button stores the choice nor dismisses the dialog.
				if (listener != null) {
					if (v == positiveView) {
						selectedValue = items[wheel.getCurrentItem()];
						selectedIndex = wheel.getCurrentItem();
						if (mode == MODE_SUBJECT) {
							listener.onPositiveClick();
							dismiss();
						}else {
							listener.onPositiveClick();
							dismiss();
						}
					} else if (v == negativeView) {
						listener.onNegativeClick();
						dismiss();
					}
				}
			}
		};
		positiveView.setOnClickListener(buttonListener);
		negativeView.setOnClickListener(buttonListener);
	}
}

/*
 * Stand-in for the app's renamed copy of AndroidPicker's DoublePicker (not in the tree, not
 * served): a dialog with two wheels over two lists of texts (an empty second list shows one
 * wheel); "确定" hands the two chosen indexes to the listener.
 */
package cn.teltaren.xxt.widget.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

public class DoublePicker {

	public interface OnPickListener {
		void onPicked(int selectedFirstIndex, int selectedSecondIndex);
	}

	private final Activity activity;
	private final List<String> firstData;
	private final List<String> secondData;
	private boolean dividerVisible;
	private int selectedFirst, selectedSecond;
	private OnPickListener listener;

	public DoublePicker(Activity activity, List<String> firstData, List<String> secondData) {
		this.activity = activity;
		this.firstData = firstData;
		this.secondData = secondData;
	}

	/** A line between the two wheels. */
	public void setDividerVisible(boolean visible) {
		dividerVisible = visible;
	}

	public void setSelectedIndex(int firstIndex, int secondIndex) {
		selectedFirst = firstIndex;
		selectedSecond = secondIndex;
	}

	public void setOnPickListener(OnPickListener listener) {
		this.listener = listener;
	}

	public void show() {
		LinearLayout wheels = new LinearLayout(activity);
		final NumberPicker first = wheel(firstData, selectedFirst);
		wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		final NumberPicker second = secondData.isEmpty() ? null : wheel(secondData, selectedSecond);
		if (second != null) {
			if (dividerVisible) {
				View divider = new View(activity);
				divider.setBackgroundColor(Color.LTGRAY);
				wheels.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		new AlertDialog.Builder(activity).setView(wheels).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedFirst = first.getValue();
						selectedSecond = second == null ? 0 : second.getValue();
						if (listener != null) {
							listener.onPicked(selectedFirst, selectedSecond);
						}
					}
				}).show();
	}

	private NumberPicker wheel(List<String> texts, int selected) {
		NumberPicker wheel = new NumberPicker(activity);
		wheel.setDisplayedValues(texts.toArray(new String[0]));
		wheel.setMinValue(0);
		wheel.setMaxValue(texts.size() - 1);
		wheel.setValue(Math.min(selected, texts.size() - 1));
		return wheel;
	}
}

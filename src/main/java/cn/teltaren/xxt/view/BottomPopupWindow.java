/*
 * Builds a single-choice ListView of SPAN_TIMES labelled in minutes as the popup's content.
 * showAtLocation checks the current interval and opens at the bottom. A tap saves the interval for
 * the account, closes the window and then calls the listener.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.teltaren.xxt.preference.AppPreferences;
import cn.teltaren.xxt.preference.AppPreferencesConstants;

/**
 * 提醒间隔选择弹出窗口：从底部弹出的分钟列表，当前间隔已选中。选中的间隔存入
 * user_span_time_remind（每个账号一份），再交给监听者。
 */
public class BottomPopupWindow extends PopupWindow {

	/** 可选的提醒间隔（分钟） */
	private static final int[] SPAN_TIMES = {5, 10, 15, 30, 60};

	public interface ISpanTimeSelectListener {
		void select(int spanTime);
	}

	private ListView listView;

	public BottomPopupWindow(final Context context, final ISpanTimeSelectListener listener) {
		super(context);
		String[] items = new String[SPAN_TIMES.length];
		for (int i = 0; i < SPAN_TIMES.length; i++) {
			// Labels follow SPAN_TIMES's order, so a list position is also an index into
			// SPAN_TIMES: position 2 means 15 minutes.
			items[i] = SPAN_TIMES[i] + "分钟";
		}
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_single_choice, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The value is saved before the listener runs, so a listener that reads the
				// preference already sees the new interval.
				AppPreferences.getInstance(context).setObjectById(context,
						AppPreferencesConstants.UESR_SET_SPAN_TIME_REMIND, SPAN_TIMES[position]);
				dismiss();
				listener.select(SPAN_TIMES[position]);
			}
		});
		this.setContentView(listView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, together with the background drawable below, lets the back key and touches
		// outside the window close it.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	/** 在 parent 所在窗口底部弹出，选中当前间隔 spanTime（分钟） */
	public void showAtLocation(View parent, int spanTime) {
		for (int i = 0; i < SPAN_TIMES.length; i++) {
			// A spanTime not in SPAN_TIMES checks nothing new, so a check left from an earlier
			// showing stays.
			if (SPAN_TIMES[i] == spanTime) {
				listView.setItemChecked(i, true);
			}
		}
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}

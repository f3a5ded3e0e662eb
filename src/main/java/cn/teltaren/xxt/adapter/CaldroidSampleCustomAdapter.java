/*
 * Draws each day cell of a Caldroid month grid. tv1 holds the zero-padded day number and tv2 a
 * marker for today, both styled from the selected dates, disabled dates and min/max bounds
 * inherited from CaldroidGridAdapter. Styling runs in three passes in order: selected dates first,
 * then disabled or out-of-range dates, whose choices can overwrite the first pass, then a reset
 * for cells matched by neither pass or lying outside the shown month. Padding is saved first and
 * restored after all backgrounds are set, and setCustomResources gets the last word on colors.
 */
package cn.teltaren.xxt.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import attendance.cn.qtone.xxt.R;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.HashMap;

public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

	public CaldroidSampleCustomAdapter(Context context, int month, int year,
			java.util.Map<String, Object> caldroidData,
			java.util.Map<String, Object> extraData) {
		super(context, month, year, caldroidData, extraData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			// Inflated with a null parent; otherwise the cell is reused as it stands, so each
			// branch below must set the colors it needs.
			convertView = inflater.inflate(R.layout.custom_cell, null);
		}

		// Keep the padding, it is restored after the backgrounds are set
		int top = convertView.getPaddingTop();
		int left = convertView.getPaddingLeft();
		int bottom = convertView.getPaddingBottom();
		int right = convertView.getPaddingRight();
		TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) convertView.findViewById(R.id.tv2);

		// Black is the default on each bind, so a recycled cell does not keep the white text of a
		// selected day.
		tv1.setTextColor(Color.BLACK);

		// datetimeList is inherited and indexed by grid position.
		DateTime dateTime = this.datetimeList.get(position);

		Resources resources = context.getResources();

		// Each flag turns true when its pass matched nothing. The reset pass runs only when both
		// are true or the date is in another month.
		boolean shouldResetDisabledView = false;
		boolean shouldResetSelectedView = false;

		// Set background and text color
		if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
			// Now checked if the disableDates contains dateTime or not
			if (disableDates == null || disableDates.indexOf(dateTime) == -1) {

				// If not, set selected background and text color
				tv1.setBackgroundResource(R.drawable.solid_oval_bg_blue);
			} else {

				// Otherwise, use red color as selected background
				tv1.setBackgroundResource(R.drawable.public_oval_solid_blue_border_red);
			}
			// Any selected date gets white text; tv2 is shown only when that date is today.
			tv1.setTextColor(Color.WHITE);
			if (dateTime.equals(getToday())) {
				tv2.setVisibility(View.VISIBLE);
				tv2.setBackgroundResource(R.drawable.bg_blue_rectangle_no_corners_shape);
			}else{
				tv2.setVisibility(View.GONE);
			}
			convertView.setBackgroundResource(R.drawable.cell_bg);

		} else {
			shouldResetSelectedView = true;
		}

		// Customize for disabled dates and date outside min/max dates
		if ((minDateTime != null && dateTime.lt(minDateTime))
				|| (maxDateTime != null && dateTime.gt(maxDateTime))
				|| (disableDates != null && disableDates.indexOf(dateTime) != -1)) {
			
			// Taken together, these conditions mean the cell is today and is selected, so this
			// branch and the next differ only in how tv2 is set.
			if (selectedDates != null && selectedDates.indexOf(getToday()) != -1
			        && dateTime.equals(getToday())) {
				tv1.setBackgroundResource(R.drawable.public_oval_solid_blue_border_red);
				tv1.setTextColor(Color.WHITE);
				tv2.setBackgroundResource(R.drawable.bg_blue_rectangle_no_corners_shape);
				convertView.setBackgroundResource(R.drawable.cell_bg);
			}else 	if (selectedDates != null && selectedDates.indexOf(dateTime) != -1) {
				tv1.setBackgroundResource(R.drawable.public_oval_solid_blue_border_red);
				tv1.setTextColor(Color.WHITE);
				tv2.setVisibility(View.INVISIBLE);
				convertView.setBackgroundResource(R.drawable.cell_bg);
			}else{
			    // A CaldroidFragment.disabledBackgroundDrawable of -1 picks the red oval with
			    // black text; any other value is used as the cell background.
			    tv1.setTextColor(CaldroidFragment.disabledTextColor);
				if (CaldroidFragment.disabledBackgroundDrawable == -1) {
					tv1.setBackgroundResource(R.drawable.oval_bg_red);
					tv1.setTextColor(Color.BLACK);
					tv2.setBackgroundResource(R.drawable.bg_blue_rectangle_no_corners_shape);
					convertView.setBackgroundResource(R.drawable.cell_bg);
				} else {
					convertView
							.setBackgroundResource(CaldroidFragment.disabledBackgroundDrawable);
				}
			}
			
			// In each disabled case tv2 is shown only for today, and the cell background is set to
			// cell_bg last.
			if (dateTime.equals(getToday())) {
				tv2.setVisibility(View.VISIBLE);
				tv2.setBackgroundResource(R.drawable.bg_blue_rectangle_no_corners_shape);
				convertView.setBackgroundResource(R.drawable.cell_bg);
			}else{
				tv2.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.drawable.cell_bg);
			}
		} else {
			shouldResetDisabledView = true;
		}

		// && binds tighter than ||, so this reads as (neither pass matched) or (other month). A
		// selected day from the next month therefore still ends up grey.
		if (shouldResetDisabledView && shouldResetSelectedView || dateTime.getMonth() != month) {
			/**
			 1. 当天:
				背景为白色，字体为黑色

			2. 非本月日期:
				背景为灰色，字体为灰色.

			3. 其他:
				背景为白色，字体为黑色
			 */
			if (dateTime.equals(getToday())) {
			    tv1.setBackgroundColor(Color.WHITE);
			    tv1.setTextColor(Color.BLACK);
				convertView.setBackgroundResource(R.drawable.cell_bg);

			    tv2.setBackgroundResource(R.drawable.bg_blue_rectangle_no_corners_shape);
			}else if (dateTime.getMonth() != month) {
                tv1.setTextColor(resources.getColor(R.color.common_gray));				
                tv1.setBackgroundColor(resources.getColor(R.color.study_item_bg));
                convertView.setBackgroundColor(resources.getColor(R.color.study_item_bg));
				tv2.setVisibility(View.GONE);
			} else {
                tv1.setBackgroundColor(Color.WHITE);
                tv1.setTextColor(Color.BLACK);
                convertView.setBackgroundResource(R.drawable.cell_bg);
				tv2.setVisibility(View.GONE);
			}
		}
		// Days 1 to 9 get a leading zero, so 7 shows as "07" while 12 shows as "12".
		if (dateTime.getDay()>0 && dateTime.getDay()<10) {
		    tv1.setText("0" + dateTime.getDay());
		}else{
		    tv1.setText(""+dateTime.getDay());
		}
		
		// Somehow after setBackgroundResource, the padding collapse.
		// This is to recover the padding
		convertView.setPadding(left, top, right, bottom);

		// Set custom color if required
		setCustomResources(dateTime, convertView, tv1);

		return convertView;
	}
}

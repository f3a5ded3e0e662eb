/*
 * Builds a CloudDialog with a date picker above a 24-hour time picker, inserted into the dialog's
 * vertical layout. Values go in through the constructor fields, setCalendar or setBaseCalendar,
 * and come out through getSelectedCalendar. End-time mode must be switched on before
 * setBaseCalendar is called, because only then does the base become the picker's minimum date.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The dialog that picks a date and time (start or end of a homework). It starts at the given
 * fields (year, month, day, hour, minute) or at setBaseCalendar; the positive button hands the
 * choice to the listener, which reads getSelectedCalendar() (or getCalendar(), the same time).
 */
public class CalendarPickerDialog extends CloudDialog {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private Calendar baseCalendar;
    private boolean endTimeMode;

    public CalendarPickerDialog(Context context, ButtonStyle buttonStyle, int[] fields, ClickListener listener) {
        // Title, content and button text stay null, so those views are hidden and the positive
        // button gets the default text.
        super(context, buttonStyle, null, null, null, listener);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        LinearLayout pickers = new LinearLayout(context);
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(datePicker);
        pickers.addView(timePicker);
        // the pickers scroll in the room the buttons leave, so 取消 and 确定 always show
        ScrollView scroll = new ScrollView(context);
        scroll.addView(pickers);
        ((LinearLayout) titleView.getParent()).addView(scroll, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (fields != null && fields.length >= 5) {
            Calendar c = Calendar.getInstance();
            // The fields go straight to Calendar.set, so the month is zero-based: a fields[1] of 0
            // means January.
            c.set(fields[0], fields[1], fields[2], fields[3], fields[4], 0);
            setCalendar(c);
        }
    }

    public void setCalendar(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
    }

    /** The time the picker starts from (and, for an end time, may not go before). */
    public void setBaseCalendar(Calendar calendar) {
        // Kept as a copy, so later changes to the caller's Calendar don't alter it.
        baseCalendar = (Calendar) calendar.clone();
        setCalendar(calendar);
        if (endTimeMode) {
            datePicker.setMinDate(calendar.getTimeInMillis());
        }
    }

    public void setMinDate(Calendar calendar) {
        datePicker.setMinDate(calendar.getTimeInMillis());
    }

    public void setEndTimePicker(boolean endTime) {
        this.endTimeMode = endTime;
    }

    public void setEndTimeMode(boolean endTime) {
        setEndTimePicker(endTime);
    }

    public void setForEndTime(boolean endTime) {
        setEndTimePicker(endTime);
    }

    public void setTimeVisible(boolean visible) {
        timePicker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Calendar getCalendar() {
        return getSelectedCalendar();
    }

    public Calendar getSelectedCalendar() {
        Calendar c = Calendar.getInstance();
        // A hidden time picker yields midnight instead of whatever hour and minute it still holds.
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getVisibility() == View.VISIBLE ? timePicker.getHour() : 0,
                timePicker.getVisibility() == View.VISIBLE ? timePicker.getMinute() : 0, 0);
        // The six-field set keeps the milliseconds of the current instant, so they are cleared to
        // make results comparable by millis.
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

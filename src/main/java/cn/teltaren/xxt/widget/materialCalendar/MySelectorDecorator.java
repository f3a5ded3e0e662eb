/*
 * Picks one of two selector drawables by type when built and applies it as the selection
 * background of every day, because shouldDecorate accepts all days.
 */
package cn.teltaren.xxt.widget.materialCalendar;

import android.app.Activity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import schoolbehavior.cn.teltaren.xxt.R;

/**
 * The look of a chosen day on every day of the calendar: type 0 (the one-day page, whose day is
 * chosen for the reader) a filled circle, other types (the month and year pages) a ring.
 */
public class MySelectorDecorator implements DayViewDecorator {

	private final android.graphics.drawable.Drawable drawable;

	public MySelectorDecorator(Activity context, int type) {
		// The drawable is loaded once and shared by all days. Any type other than 0 picks the
		// second drawable.
		drawable = context.getResources().getDrawable(type == 0
				? R.drawable.attendance_calendar_day_selector : R.drawable.attendance_calendar_selector);
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		return true;
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.setSelectionDrawable(drawable);
	}
}

/*
 * Marks one CalendarDay in bold at 1.4 times the normal size. The day starts as today at
 * construction, and setDate replaces it.
 */
package cn.teltaren.xxt.widget.materialCalendar;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/** Shows one day (today, until setDate moves it) in bold and larger type. */
public class OneDayDecorator implements DayViewDecorator {

	private CalendarDay date;

	public OneDayDecorator() {
		date = CalendarDay.today();
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		// The null check keeps a null date from matching any day.
		return date != null && day.equals(date);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new StyleSpan(Typeface.BOLD));
		view.addSpan(new RelativeSizeSpan(1.4f));
	}

	public void setDate(Date date) {
		// The new day shows only after the calendar applies its decorators again.
		this.date = CalendarDay.from(date);
	}
}

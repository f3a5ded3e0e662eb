/*
 * Puts a dot of radius 5 in one colour under each day in a fixed set. The days are copied into a
 * HashSet at construction, so lookups rely on CalendarDay equality and later changes to the
 * caller's collection have no effect.
 */
package cn.teltaren.xxt.widget.materialCalendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/** Marks the days that have attendance records with a dot of the given colour. */
public class EventDecorator implements DayViewDecorator {

	private final int color;
	private final HashSet<CalendarDay> dates;

	public EventDecorator(int color, Collection<CalendarDay> dates) {
		this.color = color;
		this.dates = new HashSet<CalendarDay>(dates);
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		return dates.contains(day);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.addSpan(new DotSpan(5, color));
	}
}

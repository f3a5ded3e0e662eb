/*
 * Holds one long, set once in the constructor; getDate returns it unchanged.
 */
package cn.teltaren.xxt.attendance.utils;

/** EventBus event: the attendance date picked in the date dialog (milliseconds). */
public class DatePostEvent {
	private long date;

	public DatePostEvent(long date) {
		this.date = date;
	}

	public long getDate() {
		return date;
	}
}

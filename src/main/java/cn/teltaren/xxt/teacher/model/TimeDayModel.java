/*
 * Serializable pair of a moment label string and a long attendance timestamp, held and returned
 * unchanged by its accessors.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;

public class TimeDayModel implements Serializable {

	private long attendanceTimes;
	private String moment;

	public long getAttendanceTimes() {
		return attendanceTimes;
	}

	public String getMoment() {
		return moment;
	}

	public void setAttendanceTimes(long attendanceTimes) {
		this.attendanceTimes = attendanceTimes;
	}

	public void setMoment(String moment) {
		this.moment = moment;
	}

}

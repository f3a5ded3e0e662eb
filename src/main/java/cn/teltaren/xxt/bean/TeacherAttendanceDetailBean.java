/*
 * Serializable attendance detail holding away, late, leave, leaveEarly and notsign values, all as
 * strings rather than numbers, so any arithmetic needs parsing first.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeacherAttendanceDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String away;
	private String late;
	private String leave;
	private String leaveEarly;
	private String notsign;

	public String getAway() {
		return away;
	}

	public String getLate() {
		return late;
	}

	public String getLeave() {
		return leave;
	}

	public String getLeaveEarly() {
		return leaveEarly;
	}

	public String getNotsign() {
		return notsign;
	}
}

/*
 * A read-only serializable attendance kind holding its name, type code and AttendanceSecondList
 * entries; getStuItems returns the stored list itself, not a copy.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class AttendanceNormalModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attendanceName;
	private int attendanceType;
	private List<AttendanceSecondList> stuItems;

	public String getAttendanceName() {
		return attendanceName;
	}

	public int getAttendanceType() {
		return attendanceType;
	}

	public List<AttendanceSecondList> getStuItems() {
		return stuItems;
	}
}

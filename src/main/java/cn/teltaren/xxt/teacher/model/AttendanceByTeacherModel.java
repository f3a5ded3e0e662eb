/*
 * A read-only serializable row of attendance by kind. AttendanceRealAdapter shows its name and
 * stuNum; attendanceType is carried but not read there.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;

public class AttendanceByTeacherModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attendanceName;
	private int attendanceType;
	private int stuNum;

	public String getAttendanceName() {
		return attendanceName;
	}

	public int getAttendanceType() {
		return attendanceType;
	}

	public int getStuNum() {
		return stuNum;
	}
}

package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class AttendanceNormalModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String attendanceName;
	private String attendanceType;
	private List<AttendanceSecondList> stuItems;

	public String getAttendanceName() {
		return attendanceName;
	}

	public String getAttendanceType() {
		return attendanceType;
	}

	public List<AttendanceSecondList> getStuItems() {
		return stuItems;
	}
}

/*
 * Serializable per-student record combining identity fields (id, name, icon) with a list of
 * AttendanceModel entries from the parent model package and two counters, attendanceTimes as a
 * long and times as an int. The class only stores values; nothing here fills the list or keeps the
 * counters in step with its size.
 */
package cn.teltaren.xxt.teacher.model;

import cn.teltaren.xxt.parent.model.AttendanceModel;

import java.io.Serializable;
import java.util.List;

public class AttendanceSecondList implements Serializable {
	private List<AttendanceModel> attendanceItems;
	private long attendanceTimes;
	private String stuIcon;
	private int stuId;
	private String stuName;
	private int times;

	public List<AttendanceModel> getAttendanceItems() {
		return attendanceItems;
	}

	public long getAttendanceTimes() {
		return attendanceTimes;
	}

	public String getStuIcon() {
		return stuIcon;
	}

	public int getStuId() {
		return stuId;
	}

	public String getStuName() {
		return stuName;
	}

	public int getTimes() {
		return times;
	}

	public void setAttendanceItems(List<AttendanceModel> attendanceItems) {
		this.attendanceItems = attendanceItems;
	}

	public void setAttendanceTimes(long attendanceTimes) {
		this.attendanceTimes = attendanceTimes;
	}

	public void setStuIcon(String stuIcon) {
		this.stuIcon = stuIcon;
	}

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public void setTimes(int times) {
		this.times = times;
	}

}

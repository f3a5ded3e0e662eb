/*
 * Serializable holder pairing a list of AttendanceByTeacherModel entries with a class student
 * count, exposed only through plain getters and setters.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class AttendanceByTeacherListModel implements Serializable {
	private List<AttendanceByTeacherModel> items;

	private int clsStuNum;

	public int getClsStuNum() {
		return clsStuNum;
	}

	public List<AttendanceByTeacherModel> getItems() {
		return items;
	}

	public void setClsStuNum(int clsStuNum) {
		this.clsStuNum = clsStuNum;
	}

	public void setItems(List<AttendanceByTeacherModel> items) {
		this.items = items;
	}

}

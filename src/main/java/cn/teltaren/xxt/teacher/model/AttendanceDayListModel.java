/*
 * Serializable holder for one student's name and icon string together with a list of TimeDayModel
 * entries, each pairing a moment string with an attendance timestamp.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;
import java.util.List;

public class AttendanceDayListModel implements Serializable {

	private List<TimeDayModel> items;
	private String stuIcon;
	private String stuName;

	public List<TimeDayModel> getItems() {
		return items;
	}

	public String getStuIcon() {
		return stuIcon;
	}

	public String getStuName() {
		return stuName;
	}

	public void setItems(List<TimeDayModel> items) {
		this.items = items;
	}

	public void setStuIcon(String stuIcon) {
		this.stuIcon = stuIcon;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

}

/*
 * Serializable, mutable pair of a school's name and its address string; both start null until set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class SchoolPortalBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String schoolAddr;
	private String schoolName;

	public String getSchoolAddr() {
		return schoolAddr;
	}

	public void setSchoolAddr(String schoolAddr) {
		this.schoolAddr = schoolAddr;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}

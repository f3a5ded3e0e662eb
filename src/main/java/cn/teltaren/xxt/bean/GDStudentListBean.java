/*
 * Read-only pair of an int stuId and a stuName string, returned as held.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GDStudentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int stuId;
	private String stuName;

	public int getStuId() {
		return stuId;
	}

	public String getStuName() {
		return stuName;
	}
}

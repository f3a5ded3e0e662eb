/*
 * Read-only pair of a long dt and an int status, both 0 until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GDStudentAttendanceStatusBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long dt;
	private int status;

	public long getDt() {
		return dt;
	}

	public int getStatus() {
		return status;
	}
}

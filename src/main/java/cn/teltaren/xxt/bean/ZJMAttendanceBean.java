/*
 * Read-only entry of dt, icnumber and name, all strings; each stays null unless deserialization or
 * reflection sets it.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ZJMAttendanceBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;
	private String icnumber;
	private String name;

	public String getDt() {
		return dt;
	}

	public String getIcnumber() {
		return icnumber;
	}

	public String getName() {
		return name;
	}
}

/*
 * A read-only call record of time, duration, name and phone, all strings, so duration holds text
 * rather than a number.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CTDContactRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;
	private String duration;
	private String name;
	private String phone;

	public String getDt() {
		return dt;
	}

	public String getDuration() {
		return duration;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}
}

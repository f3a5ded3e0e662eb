/*
 * Read-only record of one attendance event: icNumber, a long time, an int type, a user given by
 * int userId and userName, and a parent given by long parentId and int parentType. Note that
 * userId is an int while parentId is a long.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GDStudentAttendanceListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String icNumber;
	private long parentId;
	private int parentType;
	private long time;
	private int type;
	private int userId;
	private String userName;

	public String getIcNumber() {
		return icNumber;
	}

	public long getParentId() {
		return parentId;
	}

	public int getParentType() {
		return parentType;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}

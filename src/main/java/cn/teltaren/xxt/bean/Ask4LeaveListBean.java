/*
 * One leave entry's read-only values (people, class, text, times, status and a thumbnail), with
 * only the check flag writable.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class Ask4LeaveListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String agent;
	private String className;
	private String content;
	/**
	 * dt, startdt and enddt are kept as strings and never parsed here, so formatting or comparing
	 * them is left to callers.
	 */
	private String dt;
	private String enddt;
	private int id;
	/**
	 * An int flag rather than a boolean, so callers compare it with numbers.
	 */
	private int isCheck;
	private String name;
	private String parentName;
	private String phone;
	private String startdt;
	private int status;
	private String thumb;

	public String getAgent() {
		return agent;
	}

	public String getClassName() {
		return className;
	}

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public String getEnddt() {
		return enddt;
	}

	public int getId() {
		return id;
	}

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}

	public String getPhone() {
		return phone;
	}

	public String getStartdt() {
		return startdt;
	}

	public int getStatus() {
		return status;
	}

	public String getThumb() {
		return thumb;
	}
}

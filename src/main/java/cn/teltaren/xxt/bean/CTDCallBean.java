/*
 * Built from all four values by the full constructor, and read through getters only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * One callee of a click-to-dial request (cmd 10014): sent as an element of "items".
 */
public class CTDCallBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private int type;
	private String phone;

	/**
	 * Leaves id and type at 0 and name and phone null; nothing in this class can fill them
	 * afterwards.
	 */
	public CTDCallBean() {
	}

	public CTDCallBean(long id, String name, int type, String phone) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.phone = phone;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public String getPhone() {
		return phone;
	}
}

/*
 * Serializable, mutable class entry of an int id and a name, used as the element type of
 * TeacherClassList.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeacherClassItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * A class's id and name with a checkGroup flag; the flag is written through CheckGroup and read
 * through isCheckGroup, and starts false.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean checkGroup;
	private int id;
	private String name;

	public boolean isCheckGroup() {
		return checkGroup;
	}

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

	public void CheckGroup(boolean checkGroup) {
		this.checkGroup = checkGroup;
	}
}

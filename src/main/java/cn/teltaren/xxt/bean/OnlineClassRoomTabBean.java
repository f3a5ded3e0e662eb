/*
 * Read-only tab entry with an int id and a name, both set reflectively.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class OnlineClassRoomTabBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/*
 * Mutable pair of a long id and a name; the setters store values unchecked, so null names and any
 * id are kept.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class AgeSectionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * A serializable name and thumbnail pair with getters only; nothing in this class sets its fields.
 */
package cn.teltaren.xxt.teacher.bean;

import java.io.Serializable;

/** A person shown in a homework check grid: name and head picture. */
public class RoleMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String thumb;

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}
}

/*
 * Holds one score category: a long id, a name and an int type, all read-only.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreCategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private int type;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}

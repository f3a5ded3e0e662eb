/*
 * Pairs a long subject id with its name, both read-only here.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreSubjectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

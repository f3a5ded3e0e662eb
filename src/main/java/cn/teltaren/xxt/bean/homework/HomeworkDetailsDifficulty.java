/*
 * Pairs an int id with a title for one difficulty option; both are read-only here.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkDetailsDifficulty implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}

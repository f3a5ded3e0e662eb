/*
 * Holds one option's title, an int percent and its users as one string, all read-only here.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkTimeAndEasyItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int percent;
	private String title;
	private String users;

	public int getPercent() {
		return percent;
	}

	public String getTitle() {
		return title;
	}

	public String getUsers() {
		return users;
	}
}

/*
 * A read-only serializable homework tally for one class: its name, the finished count and the
 * total count, for example 12 finished out of 40.
 */
package cn.teltaren.xxt.teacher.model;

import java.io.Serializable;

public class HomeWorkTeacherDetails implements Serializable {
	private static final long serialVersionUID = 1L;
	private String className;
	private int finishHomework;
	private int sumHomework;

	public String getClassName() {
		return className;
	}

	public int getFinishHomework() {
		return finishHomework;
	}

	public int getSumHomework() {
		return sumHomework;
	}
}

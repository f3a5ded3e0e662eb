/*
 * Read-only pair of int counts, away and leave, each zero if never set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class LeaveSchoolBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int away;
	private int leave;

	public int getAway() {
		return away;
	}

	public int getLeave() {
		return leave;
	}
}

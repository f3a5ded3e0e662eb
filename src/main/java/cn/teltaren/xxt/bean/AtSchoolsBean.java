/*
 * Both values are ints read through getters; no setters exist, so a count can't be changed after
 * the bean is filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/** One count of the class's at-school list: the record type (7 into school, 8 into the dormitory, 9 out of the dormitory, 10 out of school) and how many. */
public class AtSchoolsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int count;

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}
}

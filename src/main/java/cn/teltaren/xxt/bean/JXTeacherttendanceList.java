/*
 * Holds JXTeacherAttendanceBean items; without a setter, it is filled reflectively or by
 * deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class JXTeacherttendanceList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<JXTeacherAttendanceBean> items;

	public List<JXTeacherAttendanceBean> getItems() {
		return items;
	}
}

/*
 * Wraps a list of GDStudentAttendanceListBean entries, returned as held and null until assigned.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class GDStudentAttendanceList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GDStudentAttendanceListBean> items;

	public List<GDStudentAttendanceListBean> getItems() {
		return items;
	}
}

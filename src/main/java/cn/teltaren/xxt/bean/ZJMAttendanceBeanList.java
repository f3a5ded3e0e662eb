/*
 * Wraps a list of ZJMAttendanceBean; getItems returns the held list itself, or null when none was
 * set.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class ZJMAttendanceBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ZJMAttendanceBean> items;

	public List<ZJMAttendanceBean> getItems() {
		return items;
	}
}

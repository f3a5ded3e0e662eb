/*
 * Wraps a collection typed as ? extends GDStudentAttendanceStatusBean. Callers can read its items
 * as that type but, through this type, can add nothing but null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.Collection;

public class GDStudentAttendanceStatusList implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<? extends GDStudentAttendanceStatusBean> items;

	public Collection<? extends GDStudentAttendanceStatusBean> getItems() {
		return items;
	}
}

/*
 * Wraps a collection typed as ? extends GDStudentListBean. Items read as that type, and only null
 * can be added through it.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.Collection;

public class GDStudentList implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<? extends GDStudentListBean> items;

	public Collection<? extends GDStudentListBean> getItems() {
		return items;
	}
}

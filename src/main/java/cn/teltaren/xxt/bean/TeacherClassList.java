/*
 * Serializable wrapper that returns its list of TeacherClassItem entries by reference; the list is
 * null until filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class TeacherClassList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<TeacherClassItem> items;

	public List<TeacherClassItem> getItems() {
		return items;
	}
}

/*
 * items starts as an empty ArrayList, so a fresh ClassList returns an empty list rather than null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ClassItem> items = new ArrayList<ClassItem>();

	public List<ClassItem> getItems() {
		return items;
	}
}

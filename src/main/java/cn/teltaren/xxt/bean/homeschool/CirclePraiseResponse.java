/*
 * Wraps a plain list of strings under items; it is read-only here and null until filled.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;
import java.util.List;

public class CirclePraiseResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> items;

	public List<String> getItems() {
		return items;
	}
}

/*
 * Pairs a long category id with an int order; the setters store values unchecked, so duplicate
 * orders are kept.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class CategoryOrderBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long categoryId;
	private int order;

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}

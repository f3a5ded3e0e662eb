/*
 * Wraps a list of BusinessOrderBean entries under items, read-only and null until something fills
 * it.
 */
package cn.teltaren.xxt.bean.vote;

import cn.teltaren.xxt.bean.BusinessOrderBean;
import java.io.Serializable;
import java.util.List;

public class BusinessOrderList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BusinessOrderBean> items;

	public List<BusinessOrderBean> getItems() {
		return items;
	}
}

/*
 * Wraps BusinessBean entries as items, null until filled and handed out by reference.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class BusinessListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BusinessBean> items;

	public List<BusinessBean> getItems() {
		return items;
	}
}

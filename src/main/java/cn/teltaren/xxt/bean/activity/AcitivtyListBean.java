/*
 * Holds a Collection of ActivityBean or a subtype; the wildcard lets callers read elements as
 * ActivityBean but add none but null.
 */
package cn.teltaren.xxt.bean.activity;

import java.io.Serializable;
import java.util.Collection;

public class AcitivtyListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Collection<? extends ActivityBean> items;

	public Collection<? extends ActivityBean> getItems() {
		return items;
	}
}

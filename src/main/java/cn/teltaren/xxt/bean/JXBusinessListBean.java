/*
 * Holds JXBusinessBean items; with no setter, only reflection or deserialization fills them.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class JXBusinessListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<JXBusinessBean> items;

	public List<JXBusinessBean> getItems() {
		return items;
	}
}

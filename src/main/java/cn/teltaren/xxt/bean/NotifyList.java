/*
 * Holds NotifyListBean items, filled only reflectively; getItems returns the list itself.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NotifyListBean> items;

	public List<NotifyListBean> getItems() {
		return items;
	}
}

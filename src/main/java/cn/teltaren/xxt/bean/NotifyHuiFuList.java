/*
 * Holds NotifyHuiFuBean replies; it is null until filled by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class NotifyHuiFuList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NotifyHuiFuBean> items;

	public List<NotifyHuiFuBean> getItems() {
		return items;
	}
}

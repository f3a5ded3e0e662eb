/*
 * Serializable wrapper around a list of SchoolNoticeListBean items, which getItems returns by
 * reference without copying.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolNoticeList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<SchoolNoticeListBean> items;

	public List<SchoolNoticeListBean> getItems() {
		return items;
	}
}

/*
 * Wraps a list of GrowthHelperBean entries under items, with no setter to replace it.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;
import java.util.List;

public class GrowthHelperResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<GrowthHelperBean> items;

	public List<GrowthHelperBean> getItems() {
		return items;
	}
}

/*
 * Wraps AtSchoolsBean entries as items; the list is null until filled and is returned without
 * copying.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class AtSchoolsList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AtSchoolsBean> items;

	public List<AtSchoolsBean> getItems() {
		return items;
	}
}

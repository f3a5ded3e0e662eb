/*
 * Wraps a list of CentsCenterAndGoldBean; getItems returns the held list itself, or null when it
 * is unset.
 */
package cn.teltaren.xxt.bean.cents;

import java.io.Serializable;
import java.util.List;

public class CentsCenterAndGoldBeanList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CentsCenterAndGoldBean> items;

	public List<CentsCenterAndGoldBean> getItems() {
		return items;
	}
}

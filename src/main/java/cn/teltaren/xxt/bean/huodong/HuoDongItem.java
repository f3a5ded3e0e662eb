/*
 * Wraps a list of HuoDongBean entries under items, read-only and null until something fills it.
 */
package cn.teltaren.xxt.bean.huodong;

import cn.teltaren.xxt.bean.HuoDongBean;
import java.io.Serializable;
import java.util.List;

public class HuoDongItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HuoDongBean> items;

	public List<HuoDongBean> getItems() {
		return items;
	}
}

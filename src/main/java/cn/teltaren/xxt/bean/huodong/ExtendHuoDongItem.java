/*
 * Wraps a list of ExtendHuoDongBean entries under items, read-only and null until something fills
 * it.
 */
package cn.teltaren.xxt.bean.huodong;

import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import java.io.Serializable;
import java.util.List;

public class ExtendHuoDongItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ExtendHuoDongBean> items;

	public List<ExtendHuoDongBean> getItems() {
		return items;
	}
}

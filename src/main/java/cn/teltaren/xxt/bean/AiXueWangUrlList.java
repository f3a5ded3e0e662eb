/*
 * items has no initial value, so getItems returns null until the field is filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class AiXueWangUrlList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AiXueWangUrlBean> items;

	public List<AiXueWangUrlBean> getItems() {
		return items;
	}
}

/*
 * Wraps the list of HomeworkTimeAndEasyItemBean entries under items; it is null until filled and
 * has no setter.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;
import java.util.List;

public class HomeworkTimeAndEasyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HomeworkTimeAndEasyItemBean> items;

	public List<HomeworkTimeAndEasyItemBean> getItems() {
		return items;
	}
}

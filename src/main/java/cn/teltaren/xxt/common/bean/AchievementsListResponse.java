/*
 * Wraps the result pictures under items; the setter lets a caller build one from a list and pass
 * it on as a Serializable extra.
 */
package cn.teltaren.xxt.common.bean;

import java.io.Serializable;
import java.util.List;

/** The homework results shown in a grid, handed on to the full-screen viewer. */
public class AchievementsListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<AchievementsBean> items;

	public List<AchievementsBean> getItems() {
		return items;
	}

	public void setItems(List<AchievementsBean> items) {
		this.items = items;
	}
}

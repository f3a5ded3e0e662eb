/*
 * Wraps the list of ScoreDetailBean entries under items, read-only and null until filled.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;
import java.util.List;

public class ScoreDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ScoreDetailBean> items;

	public List<ScoreDetailBean> getItems() {
		return items;
	}
}

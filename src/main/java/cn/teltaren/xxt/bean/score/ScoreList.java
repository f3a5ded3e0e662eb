/*
 * Wraps the list of ScoreItemBean entries under items, read-only and null until filled.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;
import java.util.List;

public class ScoreList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ScoreItemBean> items;

	public List<ScoreItemBean> getItems() {
		return items;
	}
}

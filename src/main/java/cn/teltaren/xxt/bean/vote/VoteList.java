/*
 * Wraps the list of VoteBean entries under items, read-only and null until filled.
 */
package cn.teltaren.xxt.bean.vote;

import java.io.Serializable;
import java.util.List;

public class VoteList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<VoteBean> items;

	public List<VoteBean> getItems() {
		return items;
	}
}

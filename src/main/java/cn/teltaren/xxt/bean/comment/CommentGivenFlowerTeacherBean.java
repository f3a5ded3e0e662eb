/*
 * Wraps a list named item whose entries each hold one teacher id as a long; there are no setters,
 * so this class never changes what it holds.
 */
package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentGivenFlowerTeacherBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ItemBean> item;

	public List<ItemBean> getItem() {
		return item;
	}

	/** A teacher the parent has given flowers to. */
	public static class ItemBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private long teacherid;

		public long getTeacherid() {
			return teacherid;
		}
	}
}

/*
 * Wraps a list of items, each an int id with a text content; the list has no setter and stays null
 * until something fills it.
 */
package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentDirectionBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommentDirectionBean.ItemsBean> items;

	public List<CommentDirectionBean.ItemsBean> getItems() {
		return items;
	}

	/**
	 * Declared static, so an item can be built and serialized without any outer
	 * CommentDirectionBean.
	 */
	public static class ItemsBean implements Serializable {
		private static final long serialVersionUID = 1L;
		private String content;
		private int id;

		public String getContent() {
			return content;
		}

		public int getId() {
			return id;
		}
	}
}

/*
 * Wraps a list of CommentAndPraiseMe entries. getItems returns the held list itself, which stays
 * null until something assigns it.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CommentAndPraiseMeList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommentAndPraiseMe> items;

	public List<CommentAndPraiseMe> getItems() {
		return items;
	}
}

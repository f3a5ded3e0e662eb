/*
 * Serializable comment on a teaching resource: commenter name, comment text and date string, all
 * read-only through getters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeachResourceDetailCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment;
	private String date;
	private String name;

	public String getComment() {
		return comment;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}
}

/*
 * Read-only comment record with its article id and title, content and a long dt; with no setters,
 * values come from deserialization or reflection.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long articleId;
	private String articleTitle;
	private String commentContent;
	private long dt;

	public long getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public long getDt() {
		return dt;
	}
}

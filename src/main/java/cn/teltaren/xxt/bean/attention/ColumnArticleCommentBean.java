/*
 * Comment on an article column: author id, name and icon, content, comment id, a long dt, and
 * three counters. The identifying fields are read-only, while praise, praisecount and replycount
 * have setters so they can change in place. The bean does not keep praise and praisecount in step,
 * so updating one leaves the other unchanged.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class ColumnArticleCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentContent;
	private long commentId;
	private long dt;
	private int praise;
	private int praisecount;
	private int replycount;
	private String userIcon;
	private int userId;
	private String userName;

	public String getCommentContent() {
		return commentContent;
	}

	public long getCommentId() {
		return commentId;
	}

	public long getDt() {
		return dt;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	public int getReplycount() {
		return replycount;
	}

	public void setReplycount(int replycount) {
		this.replycount = replycount;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}

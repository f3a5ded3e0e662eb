/*
 * One comment on a class-circle item: int id, content, a time string, the commenter's id, name,
 * type and url, commentAreaAbb, and a replyUserName. Every field has a setter that stores its
 * value unchecked, so a comment built in code has only what was set: strings stay null and ints 0
 * until assigned.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class CommentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentAreaAbb;
	/**
	 * A String, unlike ClassCircleData's long publishTime, so the two cannot be compared directly
	 * without parsing.
	 */
	private String commentTime;
	private int commentUserId;
	private String commentUserName;
	private int commentUserType;
	private String commentUserUrl;
	private String content;
	private int id;
	/**
	 * Stays null when never set, so readers of getReplyUserName need a null check.
	 */
	private String replyUserName;

	public String getCommentAreaAbb() {
		return commentAreaAbb;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public int getCommentUserId() {
		return commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public int getCommentUserType() {
		return commentUserType;
	}

	public String getCommentUserUrl() {
		return commentUserUrl;
	}

	public String getContent() {
		return content;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getReplyUserName() {
		return replyUserName;
	}
	public void setCommentAreaAbb(String commentAreaAbb) {
		this.commentAreaAbb = commentAreaAbb;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setCommentUserId(int commentUserId) {
		this.commentUserId = commentUserId;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public void setCommentUserType(int commentUserType) {
		this.commentUserType = commentUserType;
	}

	public void setCommentUserUrl(String commentUserUrl) {
		this.commentUserUrl = commentUserUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
}

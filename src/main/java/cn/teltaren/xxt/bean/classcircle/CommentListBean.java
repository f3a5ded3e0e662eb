package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class CommentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentAreaAbb;
	private String commentTime;
	private int commentUserId;
	private String commentUserName;
	private int commentUserType;
	private String commentUserUrl;
	private String content;
	private int id;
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
}

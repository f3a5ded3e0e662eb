package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentid;
	private String teacherid;

	public String getCommentid() {
		return commentid;
	}

	public String getTeacherid() {
		return teacherid;
	}
}

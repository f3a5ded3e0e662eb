/*
 * Carries the ids, userId string and name a comment needs, all set at once by the five-argument
 * constructor; afterwards only classCircleId can change, through its setter.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

/**
 * The target of a class-circle comment: the circle item and, for a reply, the comment answered
 * and its author.
 */
public class AlbumCommentUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private int classCircleId;
	private int commentId;
	private String userId;
	private String name;
	private int userType;

	/**
	 * The no-arg form leaves both ids and userType at 0 and userId and name null, so a caller
	 * reading getName must handle null.
	 */
	public AlbumCommentUser() {
	}

	public AlbumCommentUser(int classCircleId, int commentId, String userId, String name, int userType) {
		this.classCircleId = classCircleId;
		this.commentId = commentId;
		this.userId = userId;
		this.name = name;
		this.userType = userType;
	}

	public int getClassCircleId() {
		return classCircleId;
	}

	public void setClassCircleId(int classCircleId) {
		this.classCircleId = classCircleId;
	}

	public int getCommentId() {
		return commentId;
	}

	public String getName() {
		return name;
	}
}

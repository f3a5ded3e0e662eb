/*
 * Serializable holder for one reply: its text and the replying user's id, name and type.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * Exposes setters only, so its values can be read back only reflectively or through serialization.
 */
public class ReplyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private int userId;
	private String userName;
	private int userType;

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

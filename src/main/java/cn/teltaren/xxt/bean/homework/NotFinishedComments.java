/*
 * Holds one comment with the writer's id as text, an int user type and a name; there are no
 * setters, so values come only from outside this class.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class NotFinishedComments implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment;
	private String userId;
	private int userType;
	private String username;

	public String getComment() {
		return comment;
	}

	public String getUserId() {
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	public String getUsername() {
		return username;
	}
}

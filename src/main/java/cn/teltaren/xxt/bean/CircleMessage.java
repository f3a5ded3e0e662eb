/*
 * Read-only comment count, content, user count and a list of user strings; userCount is its own
 * value, not derived from users.size().
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private int commentCount;
	private String content;
	private int userCount;
	private List<String> users;

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public int getUserCount() {
		return userCount;
	}

	public List<String> getUsers() {
		return users;
	}
}

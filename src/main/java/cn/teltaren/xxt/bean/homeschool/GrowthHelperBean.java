/*
 * Describes one entry with a circle id and image address, a comment count, content, cpId, title,
 * url, a user count and a list of user strings.
 */
package cn.teltaren.xxt.bean.homeschool;

import java.io.Serializable;
import java.util.List;

public class GrowthHelperBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String circleId;
	private String circleImageUrl;
	private int commentCount;
	private String content;
	private String cpId;
	private String title;
	private String url;
	/**
	 * userCount is a field of its own, not derived from users, so nothing here keeps it equal to
	 * users.size(); 12 may sit beside a list of three.
	 */
	private int userCount;
	private List<String> users;

	public String getCircleId() {
		return circleId;
	}

	public String getCircleImageUrl() {
		return circleImageUrl;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public String getCpId() {
		return cpId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getUserCount() {
		return userCount;
	}

	public List<String> getUsers() {
		return users;
	}
}

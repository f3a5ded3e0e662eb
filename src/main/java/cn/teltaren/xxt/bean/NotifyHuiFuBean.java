/*
 * Read-only reply entry: content, dt and the replying user's name, id, thumbnail and type, all
 * strings, so userId and userType need parsing for numeric comparison.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NotifyHuiFuBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String dt;
	private String user;
	private String userId;
	private String userThumb;
	private String userType;

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public String getUser() {
		return user;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public String getUserType() {
		return userType;
	}
}

/*
 * Read-only photo comment: a long id, content, a dt string and the commenter's username and
 * thumbnail, all filled by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class PhotoComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String dt;
	private long id;
	private String userThumb;
	private String username;

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public long getId() {
		return id;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public String getUsername() {
		return username;
	}
}

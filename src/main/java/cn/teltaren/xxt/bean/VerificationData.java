/*
 * Read-only verification record of current and old class names, current and old user names, a user
 * thumb and dt, all strings. It has no setters and no constructor that takes values, so they
 * arrive only by deserialization or reflection, and any getter may return null.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class VerificationData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String className;
	private String dt;
	private String oldClassName;
	private String oldUserName;
	private String userName;
	private String userThumb;

	public String getClassName() {
		return className;
	}

	public String getDt() {
		return dt;
	}

	public String getOldClassName() {
		return oldClassName;
	}

	public String getOldUserName() {
		return oldUserName;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserThumb() {
		return userThumb;
	}
}

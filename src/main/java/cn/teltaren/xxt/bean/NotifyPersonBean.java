/*
 * Mutable person entry with phone, name, user id, thumbnail and type strings; every field but
 * userId has a setter, so callers cannot change userId after it is filled by reflection or
 * deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class NotifyPersonBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String phone;
	private String user;
	private String userId;
	private String userThumb;
	private String userType;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public void setUserThumb(String userThumb) {
		this.userThumb = userThumb;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}

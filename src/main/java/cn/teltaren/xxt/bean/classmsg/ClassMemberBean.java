/*
 * Carries one class member's long id, name, thumbnail address and numeric user type, plus two
 * flags: an int isDisabled and a boolean show.
 */
package cn.teltaren.xxt.bean.classmsg;

import java.io.Serializable;

public class ClassMemberBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isDisabled;
	/**
	 * show has a reader but no setter in this class, so it keeps the default false unless
	 * something outside this class fills it.
	 */
	private boolean show;
	/**
	 * userId is a long here, while other beans in this document hold user ids as int or String.
	 */
	private long userId;
	private String userName;
	private String userThumb;
	private int userType;

	public int getIsDisabled() {
		return isDisabled;
	}

	public void setIsDisabled(int isDisabled) {
		this.isDisabled = isDisabled;
	}

	public boolean isShow() {
		return show;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public void setUserThumb(String userThumb) {
		this.userThumb = userThumb;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

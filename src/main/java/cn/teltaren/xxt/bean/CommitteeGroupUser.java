/*
 * Serializable snapshot of one group member: userId, userName, userThumb and userType. isDisabled
 * is the only field with a setter, so it is the one value a caller can change after the member is
 * filled.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CommitteeGroupUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isDisabled;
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

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public int getUserType() {
		return userType;
	}
}

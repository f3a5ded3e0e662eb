/*
 * Describes one user behind an upvote: an area text, a numeric user id, a name and a numeric user
 * type, each with a getter and a setter.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class UpvoteListBean implements Serializable {
	/**
	 * The fixed version id keeps older serialized copies readable after fields are added; fields
	 * missing from the stream come back as 0 or null.
	 */
	private static final long serialVersionUID = 1L;
	private String areaAbb;
	private int userId;
	private String userName;
	private int userType;

	public String getAreaAbb() {
		return areaAbb;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getUserType() {
		return userType;
	}
	public void setAreaAbb(String areaAbb) {
		this.areaAbb = areaAbb;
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

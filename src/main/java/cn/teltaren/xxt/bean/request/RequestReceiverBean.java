/*
 * Describes one receiver: a receiverurl string, an int user id and an int user type, each with a
 * setter, so a caller fills it in field by field.
 */
package cn.teltaren.xxt.bean.request;

import java.io.Serializable;

public class RequestReceiverBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String receiverurl;
	/**
	 * userId is an int here, so ids above 2147483647 do not fit, unlike the long ids used by some
	 * other beans.
	 */
	private int userId;
	private int userType;

	public String getReceiverurl() {
		return receiverurl;
	}

	public void setReceiverurl(String receiverurl) {
		this.receiverurl = receiverurl;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

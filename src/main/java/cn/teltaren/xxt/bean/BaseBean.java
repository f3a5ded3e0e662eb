/*
 * userId and userType have setters but no getters here; Java serialization still writes both
 * fields.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int userId;
	private int userType;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}

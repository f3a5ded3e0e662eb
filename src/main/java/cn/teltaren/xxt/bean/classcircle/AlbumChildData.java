/*
 * Read-only summary of one user: user id, name and type, areaAbb, a thumb path, and a count held
 * as a String, so callers parse it before doing arithmetic. Values come from deserialization or
 * reflection.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class AlbumChildData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String areaAbb;
	private String count;
	private String thumbPath;
	private int userId;
	private String userName;
	private int userType;

	public String getAreaAbb() {
		return areaAbb;
	}

	public String getCount() {
		return count;
	}

	public String getThumbPath() {
		return thumbPath;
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
}

/*
 * A read-only parent entry: name, thumbnail, sort key, an int isCommitteeman and a showSort flag.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassParent implements Serializable {
	private static final long serialVersionUID = 1L;
	private String contactSort;
	private int isCommitteeman;
	private boolean showSort;
	private String userName;
	private String userThumb;
	/**
	 * userId is a long here, while BusinessAllStudent and CampusNews keep userId as an int.
	 */
	private long userId;

	public String getContactSort() {
		return contactSort;
	}

	public int getIsCommitteeman() {
		return isCommitteeman;
	}

	public boolean isShowSort() {
		return showSort;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public long getUserId() {
		return userId;
	}
}

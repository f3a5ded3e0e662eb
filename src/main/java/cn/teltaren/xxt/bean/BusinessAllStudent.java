/*
 * One student row with id, name, phone and thumbnail, plus two flags.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class BusinessAllStudent implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * checked has a setter and selectable does not, so code can tick a row but cannot change
	 * whether it is selectable.
	 */
	private boolean checked;
	private String phone;
	private boolean selectable;
	private int userId;
	private String userName;
	private String userThumb;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserThumb() {
		return userThumb;
	}
}

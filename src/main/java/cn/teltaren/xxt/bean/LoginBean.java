/*
 * Login response holding a state code, message, session string, verify-code flag and Role items;
 * only items can be replaced afterwards, through setItems.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class LoginBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int isNeedVerifyCode;
	private List<Role> items;
	private String msg;
	private String session;
	private int state;

	public int getIsNeedVerifyCode() {
		return isNeedVerifyCode;
	}

	public List<Role> getItems() {
		return items;
	}

	/**
	 * Stores the given list reference itself, not a copy.
	 */
	public void setItems(List<Role> items) {
		this.items = items;
	}

	public String getMsg() {
		return msg;
	}

	public String getSession() {
		return session;
	}

	public int getState() {
		return state;
	}
}

/*
 * Read-only entry of an int id, title, image and url strings, and two int flags, autoHide and
 * needLogin, whose values pass through unchecked. No setters exist, so values come from
 * deserialization or reflection.
 */
package cn.teltaren.xxt.bean.activity;

import java.io.Serializable;

public class ActivityBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int autoHide;
	private int id;
	private String image;
	private int needLogin;
	private String title;
	private String url;

	public int getAutoHide() {
		return autoHide;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

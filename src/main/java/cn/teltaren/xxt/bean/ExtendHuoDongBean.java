package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ExtendHuoDongBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int autoHide;
	private String id;
	private String image;
	private int isChecked;
	private int needLogin;
	private String title;
	private String type;
	private String url;
	private int userId;

	public int getAutoHide() {
		return autoHide;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

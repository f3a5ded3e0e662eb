package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HuoDongBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category;
	private String desc;
	private String end;
	private String id;
	private String image;
	private int isRead;
	private int needLogin;
	private String push;
	private String start;
	private int state;
	private String title;
	private int updateTime;
	private String url;
	private int userId;

	public String getCategory() {
		return category;
	}

	public String getDesc() {
		return desc;
	}

	public String getEnd() {
		return end;
	}

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public String getPush() {
		return push;
	}

	public String getStart() {
		return start;
	}

	public int getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

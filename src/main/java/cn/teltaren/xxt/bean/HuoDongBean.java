/*
 * ORMLite row for one activity entry: text fields such as title, image, URL, start and end, plus
 * int state, needLogin and updateTime. Only isRead and userId have setters, so those two are the
 * sole fields a caller can change after the row is built.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "huodongbean")
public class HuoDongBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Database-generated row key, kept apart from the string id below, so nothing stops the same
	 * id from being stored in several rows, for example one per userId.
	 */
	@DatabaseField(generatedId = true)
	private int rowId;
	@DatabaseField
	private String category;
	@DatabaseField
	private String desc;
	@DatabaseField
	private String end;
	@DatabaseField
	private String id;
	@DatabaseField
	private String image;
	/**
	 * Stored as an int rather than a boolean; setIsRead accepts any value with no check.
	 */
	@DatabaseField
	private int isRead;
	@DatabaseField
	private int needLogin;
	@DatabaseField
	private String push;
	@DatabaseField
	private String start;
	@DatabaseField
	private int state;
	@DatabaseField
	private String title;
	/**
	 * An int, while start and end are strings, so the two time formats differ.
	 */
	@DatabaseField
	private int updateTime;
	@DatabaseField
	private String url;
	@DatabaseField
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}

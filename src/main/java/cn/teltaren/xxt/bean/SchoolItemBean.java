/*
 * Serializable description of one school item: a name, descriptive text, an int icon resource,
 * send type and sub-type numbers, and an unread count.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * Getters only, so the fields keep their defaults unless set reflectively or by deserialization.
 */
public class SchoolItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String descript;
	private int iconRes;
	private String itemName;
	private int sendType;
	private int subSendType;
	private int unreadCount;

	public String getDescript() {
		return descript;
	}

	public int getIconRes() {
		return iconRes;
	}

	public String getItemName() {
		return itemName;
	}

	public int getSendType() {
		return sendType;
	}

	public int getSubSendType() {
		return subSendType;
	}

	public int getUnreadCount() {
		return unreadCount;
	}
}

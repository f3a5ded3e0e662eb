/*
 * Serializable holder for one notice type: a string id and its display name, each read and set
 * through plain accessors.
 */
package cn.teltaren.xxt.msgnotify.model;

import java.io.Serializable;

public class NoticeTypeItemBean implements Serializable {
	private String id;
	private String noticeTypeName;

	public String getId() {
		return id;
	}

	public String getNoticeTypeName() {
		return noticeTypeName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNoticeTypeName(String noticeTypeName) {
		this.noticeTypeName = noticeTypeName;
	}
}

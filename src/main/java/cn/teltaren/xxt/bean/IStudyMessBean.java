/*
 * Read-only message entry with two titles, a creation date string and an image URL; isRead is the
 * one mutable field, and setIsRead accepts any int unchecked.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class IStudyMessBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String ATitle;
	private String BTitle;
	private String dateCreate;
	private String imageUrl;
	private int isRead;

	public String getATitle() {
		return ATitle;
	}

	public String getBTitle() {
		return BTitle;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}

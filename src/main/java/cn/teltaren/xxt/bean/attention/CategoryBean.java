/*
 * Category entry with a long id, a name, an icon, an age-section id and three int fields:
 * isCourse, isSubscribe and subscribeCount. isSubscribe and subscribeCount have separate setters
 * and this class does not keep them in step, so changing one leaves the other as it was.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

public class CategoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long ageSectionId;
	private String categoryIcon;
	private long categoryId;
	private String categoryName;
	private int isCourse;
	/**
	 * Stored as an int, not a boolean; any value passes through unchecked.
	 */
	private int isSubscribe;
	private int subscribeCount;

	public long getAgeSectionId() {
		return ageSectionId;
	}

	public String getCategoryIcon() {
		return categoryIcon;
	}

	public void setCategoryIcon(String categoryIcon) {
		this.categoryIcon = categoryIcon;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getIsCourse() {
		return isCourse;
	}

	public int getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(int isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public int getSubscribeCount() {
		return subscribeCount;
	}

	public void setSubscribeCount(int subscribeCount) {
		this.subscribeCount = subscribeCount;
	}
}

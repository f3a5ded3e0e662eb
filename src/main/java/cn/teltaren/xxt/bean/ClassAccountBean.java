/*
 * Serializable class account entry with an avatar thumbnail, id, name, phone and an invited-class
 * flag.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ClassAccountBean implements Serializable {

	private String avatarThumb;

	private int id;

	/**
	 * 是否为邀请班级圈的班级标志
	 */
	private int isInvitedClass;

	private String name;

	/**
	 * The phone number is kept as a String, so leading zeros and symbols are preserved.
	 */
	private String telePhone;

	public String getAvatarThumb() {
		return avatarThumb;
	}

	public int getId() {
		return id;
	}

	public int getIsInvitedClass() {
		return isInvitedClass;
	}

	public String getName() {
		return name;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setAvatarThumb(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsInvitedClass(int isInvitedClass) {
		this.isInvitedClass = isInvitedClass;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

}

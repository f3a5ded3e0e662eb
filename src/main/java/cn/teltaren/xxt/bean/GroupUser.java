/*
 * Serializable group member. avatarThumb is read-only, while id, name, type and isDisableSendMsg
 * all have setters, so a caller can build or adjust a member locally. Every getter returns its
 * field exactly as held, with 0 or null when unset.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GroupUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String avatarThumb;
	private long id;
	private int isDisableSendMsg;
	private String name;
	private int type;

	public String getAvatarThumb() {
		return avatarThumb;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIsDisableSendMsg() {
		return isDisableSendMsg;
	}

	public void setIsDisableSendMsg(int isDisableSendMsg) {
		this.isDisableSendMsg = isDisableSendMsg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

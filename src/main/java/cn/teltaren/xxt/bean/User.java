/*
 * Serializable user key made of a long id and an int type, fixed by the two-argument constructor,
 * with an image url that can be replaced later.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private int type;
	private String imageUrl;

	/**
	 * The no-arg form leaves id and type at 0 and imageUrl null.
	 */
	public User() {
	}

	public User(long id, int type) {
		this.id = id;
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}

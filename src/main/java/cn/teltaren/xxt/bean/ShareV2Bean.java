/*
 * Serializable share description with id, sub-id, type, title, text, image and link strings, all
 * read through getters. With no setters, the fields are set only reflectively or by
 * deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ShareV2Bean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String image;
	private String link;
	private String subId;
	private String text;
	private String title;
	private String type;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getLink() {
		return link;
	}

	public String getSubId() {
		return subId;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}
}

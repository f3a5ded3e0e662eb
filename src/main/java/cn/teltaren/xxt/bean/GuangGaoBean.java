/*
 * Read-only record of one banner entry: an int adID plus string image, name, title and link
 * fields, none of which can be set except by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class GuangGaoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int, while id further down is a String; the two are separate fields.
	 */
	private int adID;
	private String adImage;
	private String adName;
	private String adTitle;
	private String adUrl;
	private String id;
	private String linkUrl;
	private String title;
	private String url;

	public int getAdID() {
		return adID;
	}

	public String getAdImage() {
		return adImage;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getId() {
		return id;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

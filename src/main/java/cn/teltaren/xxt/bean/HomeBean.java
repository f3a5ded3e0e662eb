/*
 * Read-only list entry with an int id, title, description, thumbnail and URL; dt is kept as a raw
 * string, so any date parsing is left to callers.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HomeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String desc;
	private String dt;
	private int id;
	private String thumb;
	private String title;
	private String url;

	public String getDesc() {
		return desc;
	}

	public String getDt() {
		return dt;
	}

	public int getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Serializable share payload made of a content text and a url, readable only through its getters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String url;

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}

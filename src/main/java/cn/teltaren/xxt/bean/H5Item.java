/*
 * Read-only pair of an id and a URL string, set only by reflection or deserialization.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class H5Item implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}

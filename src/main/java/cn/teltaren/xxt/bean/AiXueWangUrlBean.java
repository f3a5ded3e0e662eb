/*
 * Pairs an int type with a URL string, both readable but not settable through its methods.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class AiXueWangUrlBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String url;

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Read-only topic entry of three strings, common, date and name; date stays unparsed text.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class HotTopicBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String common;
	private String date;
	private String name;

	public String getCommon() {
		return common;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}
}

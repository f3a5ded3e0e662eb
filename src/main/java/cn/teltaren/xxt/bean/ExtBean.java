/*
 * Read-only pair of a long notiDt and a parent_content string, returned exactly as held.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ExtBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long notiDt;
	private String parent_content;

	public long getNotiDt() {
		return notiDt;
	}

	public String getParent_content() {
		return parent_content;
	}
}

/*
 * Serializable teaching guide entry with cotent, date and title strings that can be set but have
 * no getters here.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class TeachGuidBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cotent;
	private String date;
	private String title;

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

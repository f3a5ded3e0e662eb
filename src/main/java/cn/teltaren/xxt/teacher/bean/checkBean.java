/*
 * A serializable, mutable holder for one check-grid cell, built through its setters. The count is
 * a display string rather than an int, so it can carry its unit along with the number.
 */
package cn.teltaren.xxt.teacher.bean;

import java.io.Serializable;

/**
 * One cell of the homework check grid: what it counts (type: 1 finished, 2 not finished, 5 voice
 * replies), the count as shown ("3人") and its label.
 */
public class checkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String number;
	private String text;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}

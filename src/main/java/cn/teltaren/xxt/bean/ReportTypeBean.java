/*
 * Serializable report-type entry holding a type number, a name and a checked flag, which is the
 * only field with a setter.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ReportTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts false.
	 */
	private boolean checked;
	private int type;
	private String name;

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}

/*
 * Write-only holder: cotent and title can be set, but nothing in the class reads them back.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class EducationInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cotent;
	private String title;

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

/*
 * Read-only original and thumb strings; an instance made with new returns null from both getters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class UploadPicResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String original;
	private String thumb;

	public String getOriginal() {
		return original;
	}

	public String getThumb() {
		return thumb;
	}
}

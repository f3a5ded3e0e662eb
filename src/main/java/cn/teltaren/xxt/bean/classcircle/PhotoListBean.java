/*
 * Holds one photo's full path and thumbnail path as plain strings, each readable and replaceable
 * through its getter and setter.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class PhotoListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String thumbPath;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
}

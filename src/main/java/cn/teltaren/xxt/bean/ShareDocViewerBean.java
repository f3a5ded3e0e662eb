/*
 * Serializable viewer of a shared document, holding a username and a thumbnail string, exposed
 * through getters only.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class ShareDocViewerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userThumb;
	private String username;

	public String getUserThumb() {
		return userThumb;
	}

	public String getUsername() {
		return username;
	}
}

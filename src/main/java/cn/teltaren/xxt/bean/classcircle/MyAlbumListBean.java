/*
 * Holds an album entry's count, kept as text, and its thumbnail path; neither field has a setter.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;

public class MyAlbumListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String count;
	private String thumbPath;

	public String getCount() {
		return count;
	}

	public String getThumbPath() {
		return thumbPath;
	}
}

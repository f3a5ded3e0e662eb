/*
 * Serializable record pairing a dt string, a long photoId and a thumb string. Nothing in the class
 * assigns them, so the getters only read back what was filled in.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class CommentAndPraiseMe implements Serializable {
	private static final long serialVersionUID = 1L;
	private String dt;
	private long photoId;
	private String thumb;

	public String getDt() {
		return dt;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getThumb() {
		return thumb;
	}
}

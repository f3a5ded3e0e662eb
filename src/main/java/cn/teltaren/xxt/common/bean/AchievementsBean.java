/*
 * Holds one result picture's id, thumbnail and full-size addresses and a long dt; only thumb,
 * original and dt can be read.
 */
package cn.teltaren.xxt.common.bean;

import java.io.Serializable;

/** One picture handed in as a homework result (成果): its thumbnail, full picture and time. */
public class AchievementsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String thumb;
	private String original;
	private long dt;

	public String getThumb() {
		return thumb;
	}

	public String getOriginal() {
		return original;
	}

	public long getDt() {
		return dt;
	}
}

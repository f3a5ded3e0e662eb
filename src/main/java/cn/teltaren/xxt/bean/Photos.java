/*
 * Mutable photo record with a long id, description, and original and thumbnail strings; it has
 * MorePhoto's fields but no table mapping, so PhotosItem keeps these only in memory.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class Photos implements Serializable {
	private static final long serialVersionUID = 1L;
	private String desc;
	private long id;
	private String original;
	private String thumb;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}

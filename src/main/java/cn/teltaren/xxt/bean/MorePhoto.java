/*
 * ORMLite row for one photo: a long id, a description, and original and thumbnail strings.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "morephoto")
public class MorePhoto implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String desc;
	/**
	 * A plain column set through setId, neither generated nor marked as the ORMLite id, so the
	 * table has no primary key and duplicate ids are stored as separate rows.
	 */
	@DatabaseField
	private long id;
	@DatabaseField
	private String original;
	@DatabaseField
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

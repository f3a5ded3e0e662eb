/*
 * ORMLite row tying a local file path and original and thumbnail strings to an owner through
 * foreign_id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "image")
public class Image implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String filePath;
	/**
	 * A plain string column, not an ORMLite foreign field, so owners are matched by querying this
	 * value.
	 */
	@DatabaseField
	private String foreign_id;
	/**
	 * The table has no id column, so rows cannot be updated or deleted by id through a DAO.
	 */
	@DatabaseField
	private String original;
	@DatabaseField
	private String thumb;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getForeign_id() {
		return foreign_id;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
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

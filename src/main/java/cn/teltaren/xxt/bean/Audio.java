/*
 * A stored audio clip's duration, local file path, owner id and URL, all mapped to columns of one
 * table and all settable.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "audio")
public class Audio implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private int duration;
	@DatabaseField
	private String filePath;
	/**
	 * A plain string column, not an ORMLite foreign field, so rows are linked to their owner by
	 * matching this value.
	 */
	@DatabaseField
	private String foreign_id;
	@DatabaseField
	private String url;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

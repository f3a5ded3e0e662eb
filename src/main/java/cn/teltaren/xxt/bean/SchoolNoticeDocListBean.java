/*
 * Maps a file attached to a school notice onto the schoolnoticedoclistbean table. It has a
 * database-generated id, the file's name, size, type and url, and integer download and view flags.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "schoolnoticedoclistbean")
public class SchoolNoticeDocListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A plain string column with no foreign-key mapping. ORMLite neither joins nor checks it, so
	 * linking rows by this value is left to the callers that set it and query by it.
	 */
	@DatabaseField
	private String foreign_id;
	@DatabaseField
	private int isDownLoad;
	@DatabaseField
	private int isView;
	@DatabaseField
	private String name;
	@DatabaseField(generatedId = true)
	private int schoolnoticedoclistbeanid;
	@DatabaseField
	private String size;
	@DatabaseField
	private String type;
	@DatabaseField
	private String url;

	public String getForeign_id() {
		return foreign_id;
	}

	public void setForeign_id(String foreign_id) {
		this.foreign_id = foreign_id;
	}

	public int getIsDownLoad() {
		return isDownLoad;
	}

	public int getIsView() {
		return isView;
	}

	public String getName() {
		return name;
	}

	public int getSchoolnoticedoclistbeanid() {
		return schoolnoticedoclistbeanid;
	}

	public String getSize() {
		return size;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Persists one shared document in the sharedocumentlistbean table through ORMLite, keyed by an int
 * id the code supplies. It holds title, type, url, size, uploader details, a status number, a
 * viewCount string and int download and view flags.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "sharedocumentlistbean")
public class ShareDocumentListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String dt;
	/**
	 * The id is not generated, so it must be set before the row is created. It defaults to 0, so
	 * two objects left unset would share that key.
	 */
	@DatabaseField(id = true)
	private int id;
	/**
	 * isDownLoad has only a getter, so it changes only through what ORMLite loads from the column.
	 */
	@DatabaseField
	private int isDownLoad;
	@DatabaseField
	private int isView;
	@DatabaseField
	private int size;
	@DatabaseField
	private int status;
	@DatabaseField
	private String title;
	@DatabaseField
	private String type;
	@DatabaseField
	private String uploader;
	@DatabaseField
	private int uploaderId;
	@DatabaseField
	private String url;
	/**
	 * viewCount is a string column, unlike size and status, so it is stored and returned as text.
	 */
	@DatabaseField
	private String viewCount;

	public String getDt() {
		return dt;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsDownLoad() {
		return isDownLoad;
	}

	public int getIsView() {
		return isView;
	}

	public void setIsView(int isView) {
		this.isView = isView;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public int getUploaderId() {
		return uploaderId;
	}

	public void setUploaderId(int uploaderId) {
		this.uploaderId = uploaderId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getViewCount() {
		return viewCount;
	}
}

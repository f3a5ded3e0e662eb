/*
 * Maps a school notice onto the schoolnoticelistbean table. Content, a dt string, a string id and
 * an isdel flag are stored, keyed by a database-generated integer that is separate from id.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "schoolnoticelistbean")
public class SchoolNoticeListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	/**
	 * file and images are not columns, so a notice read back from the table has both null until
	 * they are set again through their setters.
	 */
	private SchoolNoticeDocListBean file;
	@DatabaseField
	private String id;
	private Collection<Image> images;
	@DatabaseField
	private int isdel;
	@DatabaseField(generatedId = true)
	private int schoolNoticeListBeanId;

	public String getContent() {
		return content;
	}

	public String getDt() {
		return dt;
	}

	public SchoolNoticeDocListBean getFile() {
		return file;
	}

	public void setFile(SchoolNoticeDocListBean file) {
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public Collection<Image> getImages() {
		return images;
	}

	public void setImages(Collection<Image> images) {
		this.images = images;
	}

	public int getisdel() {
		return isdel;
	}

	public int getSchoolNoticeListBeanId() {
		return schoolNoticeListBeanId;
	}
}

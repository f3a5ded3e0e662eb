/*
 * Stores a homework draft as one row of an ORMLite table, with each annotated field as a column.
 * Audios, images and durtion are single strings, so any list of them must be packed into one text
 * value before saving. The id comes from the database on insert and has no setter.
 */
package cn.teltaren.xxt.bean.homework;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name is fixed here, so renaming the class leaves the table unchanged; ORMLite also
 * needs the no-argument constructor, which the implicit default provides.
 */
@DatabaseTable(tableName = "homeworkdraftbean")
public class HomeworkDraftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String audios;
	@DatabaseField
	private String classId;
	@DatabaseField
	private String className;
	@DatabaseField
	private String content;
	@DatabaseField
	private long dt;
	@DatabaseField
	private String durtion;
	@DatabaseField
	private long endDt;
	/**
	 * finishStatus and status have setters but no getters here, so they are written into the row
	 * but not read back through this class.
	 */
	@DatabaseField
	private int finishStatus;
	/**
	 * With generatedId the field stays 0 until the object is first created through ORMLite, which
	 * then writes the new key back into it.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String images;
	@DatabaseField
	private int require;
	@DatabaseField
	private int status;
	@DatabaseField
	private int subjectId;
	@DatabaseField
	private String subjectName;

	public String getAudios() {
		return audios;
	}

	public void setAudios(String audios) {
		this.audios = audios;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDt() {
		return dt;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public String getDurtion() {
		return durtion;
	}

	public void setDurtion(String durtion) {
		this.durtion = durtion;
	}

	public long getEndDt() {
		return endDt;
	}

	public void setEndDt(long endDt) {
		this.endDt = endDt;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	public long getId() {
		return id;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public int getRequire() {
		return require;
	}

	public void setRequire(int require) {
		this.require = require;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}

/*
 * One score entry: string ids, datetime, description, extraData and thumb, plus an int status and
 * an int issamedate. Only issamedate has a setter, so it is the one field a caller can change
 * after the entry is filled. The rest are read as held.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class FoundCpScoreBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String courseId;
	private String datetime;
	private String description;
	private String extraData;
	private String id;
	private int issamedate;
	private int status;
	private String thumb;

	public String getCourseId() {
		return courseId;
	}

	public String getDatetime() {
		return datetime;
	}

	public String getDescription() {
		return description;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getId() {
		return id;
	}

	public int getIssamedate() {
		return issamedate;
	}

	public void setIssamedate(int issamedate) {
		this.issamedate = issamedate;
	}

	public int getStatus() {
		return status;
	}

	public String getThumb() {
		return thumb;
	}
}

/*
 * Describes one voice reply: an int duration, the student id as text and a url, all read-only
 * here.
 */
package cn.teltaren.xxt.bean.homework;

import java.io.Serializable;

public class HomeworkVoiceReplyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int duration;
	private String studentID;
	private String url;

	public int getDuration() {
		return duration;
	}

	public String getStudentID() {
		return studentID;
	}

	public String getUrl() {
		return url;
	}
}

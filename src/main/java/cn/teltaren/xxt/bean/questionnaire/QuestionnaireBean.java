/*
 * Describes one questionnaire entry: a long dt, an int status, a title and a url, each with only a
 * getter.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;

public class QuestionnaireBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long dt;
	private int status;
	private String title;
	private String url;

	public long getDt() {
		return dt;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}

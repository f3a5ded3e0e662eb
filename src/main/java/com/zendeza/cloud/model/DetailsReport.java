/*
 * Serializable container for a question report: a status code and message, the question's detail,
 * and a list of per-student answers.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class DetailsReport implements Serializable {

	public int code;
	public String msg;
	/**
	 * Resolves to the nested DetailsReport.Detail below, not to the Parcelable Detail class in
	 * this package.
	 */
	public Detail detail;
	public String completeStuCount;
	public String subjectCode;
	public List<Answer> answers;

	/**
	 * question detail
	 */
	public static class Detail implements Serializable {
		public String id;
		public String analysis;
		public String answer;
		public String answerChar;
		public String answerNum;
		public String content;
		public String difficulty;
		public String discuss;
		public String eqID;
		public String knowledge;
		public String method;
	}

	public static class Answer implements Serializable {
		public String answer;
		public String studentName;
		public String score;
		public String correct;
	}
}

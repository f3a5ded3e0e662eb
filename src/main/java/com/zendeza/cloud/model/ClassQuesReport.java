/*
 * Serializable per-class question report: status code, message, question total, and per question
 * its completion and correct counts and assign time.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

/*
 * 班级题目报告
 */
public class ClassQuesReport implements Serializable{

	public int code;

	public String msg;

	public int questionTotal;

	public List<QuestionDetailReport> qusReports;

	public static class QuestionDetailReport implements Serializable {

		/**
		 * Every entry starts selected until changed.
		 */
		public boolean isChecked = true;
		public String exerciseId;
		public String exerciseType;
		public String questionId;
		public String content;
		public String subjectCode;
		public int completeStuCount;
		public int correctStuCount;
		public long assignTime;

	}

}

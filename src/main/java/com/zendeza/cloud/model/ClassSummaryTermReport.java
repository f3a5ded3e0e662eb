/*
 * Serializable class-level term report: status code, message, student count as a string and, for
 * each student, names, id and a list of StudentTermReport.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

/**
 * 班级学期报告
 */
public class ClassSummaryTermReport implements Serializable {

	public int code;

	public String msg;

	public String studentSize;

	public List<StudentSummaryTermReport> studentReports;

	public static class StudentSummaryTermReport implements Serializable {

		public String userName;
		public String id;
		public String userNickName;
		public List<StudentTermReport> reports;
	}

}

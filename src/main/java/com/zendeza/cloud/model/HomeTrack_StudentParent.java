/*
 * Serializable response listing exercises assigned to students, where each entry pairs one
 * student's progress and results with the exercise itself. Status codes 1 to 5 are named as
 * constants. The nested date classes hold times as plain fields.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class HomeTrack_StudentParent implements Serializable {

	/**
	 * Values for a status code; nothing in this class checks a status field against them.
	 */
	public static final int STATUS_ID_NEW = 1;// 未做
	public static final int STATUS_ID_DOING = 2;// 已开始
	public static final int STATUS_ID_SUBMIT = 3;// 已提交
	public static final int STATUS_ID_OUTTIMENOSUBMIT = 4;// 已过期
	public static final int STATUS_ID_CORRECTED = 5;// 批改

	public String msg;
	public String code;
	public String size;
	public List<HomeTrack_StudentParent_> list;

	public static class HomeTrack_StudentParent_ implements Serializable {
		public String id;
		public String userID;
		public Exercise exercise;
		/**
		 * test id
		 */
		public String exerciseID;
		public String subjectID;
		public String subjectName;
		public String classID;
		public String assignTime;
		/**
		 * Per-student status, kept apart from the exercise's own status field in Exercise.
		 */
		public int status;
		public String statusStr;
		public String assessment;
		public String totalScore;
		public String studentName;
		public String completeCount;
		/**
		 * wrongCount and rightCount are ints, while completeCount stays a string.
		 */
		public int wrongCount;
		public int rightCount;
		public List<String> images;
		public String lastUpdateTime;
	}

	public static class DueDate implements Serializable {
		public String time;
	}

	public static class StartDate implements Serializable {
		public String time;
		public int day;
		public int month;
		public long year;
		public int date;
	}

	public static class CreateTime implements Serializable {
		public String time;
	}

	/**
	 * Uses most of the field names in HomeTrack_Teacher.HomeTrack_Teacher_. Here assignStuCount,
	 * correctionCount and completeStuCount are strings, while there they are ints, and DueDate and
	 * CreateTime hold only a time string.
	 */
	public static class Exercise implements Serializable {
		public DueDate dueDate;
		public StartDate startDate;
		public CreateTime createTime;
		public String subjectID;
		public int type;
		public String ownerID;
		public String id;
		public String name;
		@Deprecated
		public Boolean simpleMessage;
		public String msgAbstract;
		public Boolean usePen;
		public int attachmentCount;
		public int firstImageID;
		public String firstSpeechID;
		public String assignStuCount;
		public String correctionCount;
		public String completeStuCount;
		public String assignClasses;
		public int quesCount;
		public int status;
		public String assignTimes;
		/**
		 * Defaults to false for each new instance.
		 */
		public boolean isChecked = false;
	}
}

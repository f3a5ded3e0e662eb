/*
 * Serializable response listing exercises from a teacher's view, with per-exercise assignment,
 * correction and completion counts as ints. Each date is split into day, month, year and date
 * fields plus a time string.
 */
package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class HomeTrack_Teacher implements Serializable{
	
	public String code;
	public String msg;
	public String size;
	public List<HomeTrack_Teacher_> list;
	
	public static class HomeTrack_Teacher_ implements Serializable{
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
		/**
		 * These counts are ints, unlike the string counts in HomeTrack_StudentParent.Exercise.
		 */
		public int assignStuCount;
		public int correctionCount;
		public int completeStuCount;
		public String assignClasses;
		public int quesCount;
		public int status;
		public int videoCount;
		public String assignTimes;
		public List<String> images;
		/**
		 * Defaults to false for each new instance.
		 */
		public boolean isChecked = false;
	}
	
	public static class DueDate implements Serializable{
		public int day;
		public int month;
		public long year;
		public int date;
		public String time;
	}
	
	public static class StartDate implements Serializable{
		public int day;
		public int month;
		public long year;
		public int date;
		public String time;
	}
	
	public static class CreateTime implements Serializable{
		public int day;
		public int month;
		public long year;
		public int date;
		public String time;
	}

}

package com.zendeza.cloud.model;

import java.io.Serializable;
import java.util.List;

public class LearnAbilityEntity implements Serializable {
	public int code;
	public String msg;
	public List<Question> questions;

	public class Question implements Serializable {
		public String id;
		public String content;
		public List<String> options;
		public int sectionCode;
		public String knowledge;
		public String level;
		public String answer;
		public String userAnswer = "";
	}
}

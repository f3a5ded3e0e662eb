/*
 * Describes one score entry: category name and id, subject and its id, dt, id, a float score, an
 * int average and an int type. Average, category, id, score and type have setters; categoryId, dt,
 * subject and subjectId can only be read.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int average;
	private String category;
	private long categoryId;
	private long dt;
	private long id;
	private float score;
	private String subject;
	/**
	 * subjectId is a String while categoryId is a long, so the two kinds of id need different
	 * comparison and parsing.
	 */
	private String subjectId;
	private int type;

	public int getAverage() {
		return average;
	}

	public void setAverage(int average) {
		this.average = average;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public long getDt() {
		return dt;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}

package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int average;
	private long id;
	private ScoreDetailSubjectBean items;
	private String name;
	private float total;

	public int getAverage() {
		return average;
	}

	public long getId() {
		return id;
	}

	public ScoreDetailSubjectBean getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public float getTotal() {
		return total;
	}
}

/*
 * Holds one score record: a long id, a name, per-subject scores in items, an int average and a
 * float total.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;
import java.util.List;

public class ScoreDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * average is an int while total is a float, so a total such as 85.5 keeps its fraction but an
	 * average can only be whole.
	 */
	private int average;
	private long id;
	private List<ScoreDetailSubjectBean> items;
	private String name;
	private float total;

	public int getAverage() {
		return average;
	}

	public long getId() {
		return id;
	}

	public List<ScoreDetailSubjectBean> getItems() {
		return items;
	}

	public String getName() {
		return name;
	}

	public float getTotal() {
		return total;
	}
}

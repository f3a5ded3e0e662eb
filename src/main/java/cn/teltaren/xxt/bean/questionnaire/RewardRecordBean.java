/*
 * Holds one reward record: a long dt, a title, and a status kept as text rather than as a number.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;

public class RewardRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long dt;
	private String status;
	private String title;

	public long getDt() {
		return dt;
	}

	public String getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}
}

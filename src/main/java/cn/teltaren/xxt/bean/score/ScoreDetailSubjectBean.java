/*
 * Pairs a subject name with its score, both kept as text rather than as numbers.
 */
package cn.teltaren.xxt.bean.score;

import java.io.Serializable;

public class ScoreDetailSubjectBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String score;
	private String subject;

	public String getScore() {
		return score;
	}

	public String getSubject() {
		return subject;
	}
}

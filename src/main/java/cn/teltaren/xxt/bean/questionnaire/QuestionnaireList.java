/*
 * Wraps the list of QuestionnaireBean entries under items, read-only and null until filled.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;
import java.util.List;

public class QuestionnaireList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<QuestionnaireBean> items;

	public List<QuestionnaireBean> getItems() {
		return items;
	}
}

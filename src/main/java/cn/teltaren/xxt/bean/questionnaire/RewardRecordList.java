/*
 * Wraps the list of RewardRecordBean entries under items, read-only and null until filled.
 */
package cn.teltaren.xxt.bean.questionnaire;

import java.io.Serializable;
import java.util.List;

public class RewardRecordList implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<RewardRecordBean> items;

	public List<RewardRecordBean> getItems() {
		return items;
	}
}

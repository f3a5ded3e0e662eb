/*
 * Holds a count and two item strings, one for submitted and one for not-submitted homework, on top
 * of BaseResponse. The count is stored on its own and is not derived from either string.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

/**
 * 作业结果查询
 * 
 */

public class HomeworkResultBean extends BaseResponse {
	
	/**
	 * 作业数量
	 */
	private int count;
	
	/**
	 * 未提交作业
	 */
	private String notSubmitedItems;
	
	/**
	 * 已提交作业
	 */
	private String submitedItems;

	public int getCount() {
		return count;
	}

	public String getNotSubmitedItems() {
		return notSubmitedItems;
	}

	public String getSubmitedItems() {
		return submitedItems;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setNotSubmitedItems(String notSubmitedItems) {
		this.notSubmitedItems = notSubmitedItems;
	}

	public void setSubmitedItems(String submitedItems) {
		this.submitedItems = submitedItems;
	}
}

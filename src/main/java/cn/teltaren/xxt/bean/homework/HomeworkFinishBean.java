/*
 * Carries homework feedback on top of BaseResponse: finished, not-fed-back and not-finished items
 * as strings, plus a list of NotFinishedComments. The strings and the list are independent fields,
 * and nothing here keeps them consistent with each other.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 作业反馈返回实体类
 * 
 * 
 */
public class HomeworkFinishBean extends BaseResponse {

	/**
	 * 已完成
	 */
	private String finishedItems;

	/**
	 * 未反馈
	 */
	private String notFeedbackedItems;

	/**
	 * 未完成
	 */
	private List<NotFinishedComments> notFinishedComments;

	/**
	 * 未完成
	 */
	private String notFinishedItems;

	public String getFinishedItems() {
		return finishedItems;
	}

	public String getNotFeedbackedItems() {
		return notFeedbackedItems;
	}

	/**
	 * Returns the stored list itself; null until its setter has run.
	 */
	public List<NotFinishedComments> getNotFinishedComments() {
		return notFinishedComments;
	}

	public String getNotFinishedItems() {
		return notFinishedItems;
	}

	public void setFinishedItems(String finishedItems) {
		this.finishedItems = finishedItems;
	}

	public void setNotFeedbackedItems(String notFeedbackedItems) {
		this.notFeedbackedItems = notFeedbackedItems;
	}

	public void setNotFinishedComments(List<NotFinishedComments> notFinishedComments) {
		this.notFinishedComments = notFinishedComments;
	}

	public void setNotFinishedItems(String notFinishedItems) {
		this.notFinishedItems = notFinishedItems;
	}
}

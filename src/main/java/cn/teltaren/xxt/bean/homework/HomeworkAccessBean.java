/*
 * Holds the result of a voice-reply query on top of BaseResponse. It has a count, four item
 * strings split into finished and unfinished and into read and unread, and a list of
 * HomeworkVoiceReplyBean entries. Every field starts as null or zero and changes only through its
 * setter, which keeps references as passed.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.List;

/**
 * 获取作业语音回复  返回实体类
 * 
 * 
 */
public class HomeworkAccessBean extends BaseResponse {

	
	/**
	 * 数量
	 */
	private int count;
	
	/**
	 * 完成
	 */
	private String finishItems;
	
	/**
	 * 未完成
	 */
	private String notFinishItems;
	
	/**
	 * 未读
	 */
	private String notReadedItems;
	
	/**
	 * 已读
	 */
	private String readedItems;
	
	/**
	 * 语音
	 */
	private List<HomeworkVoiceReplyBean> voiceReplyList;

	/**
	 * Stored as given; nothing here ties it to the size of voiceReplyList or to the item strings.
	 */
	public int getCount() {
		return count;
	}

	public String getFinishItems() {
		return finishItems;
	}

	public String getNotFinishItems() {
		return notFinishItems;
	}

	public String getNotReadedItems() {
		return notReadedItems;
	}

	public String getReadedItems() {
		return readedItems;
	}

	/**
	 * Returns the stored list itself, so a caller that edits it changes this bean.
	 */
	public List<HomeworkVoiceReplyBean> getVoiceReplyList() {
		return voiceReplyList;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFinishItems(String finishItems) {
		this.finishItems = finishItems;
	}

	public void setNotFinishItems(String notFinishItems) {
		this.notFinishItems = notFinishItems;
	}

	public void setNotReadedItems(String notReadedItems) {
		this.notReadedItems = notReadedItems;
	}

	public void setReadedItems(String readedItems) {
		this.readedItems = readedItems;
	}

	public void setVoiceReplyList(List<HomeworkVoiceReplyBean> voiceReplyList) {
		this.voiceReplyList = voiceReplyList;
	}
}

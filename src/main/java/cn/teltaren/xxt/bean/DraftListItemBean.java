/*
 * Serializable notice draft holding content, title, notice type, scheduling and sending options.
 * Recipients are held either as groups or as individual receivers, and receiverCount is stored
 * separately from both lists.
 */
package cn.teltaren.xxt.bean;

import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;

import java.io.Serializable;
import java.util.List;

public class DraftListItemBean  implements Serializable{
	/**
	 * 发送通知的内容
	 */
	private String content;
	/**
	 * 草稿箱ID
	 */
	private int draftId;
	/**
	 * 创建时间或最近一次更新时间
	 */
	private String dt;
	/**
	 * 接收人组
	 */
	private List<RequestGroupBeanForNotify> groups;
	/**
	 * 草稿箱类型  0代表全部，1代表班级，2代表个人，-1代表盒子内的
	 */
	private int notiType;
	/**
	 * 发送通知的类别
	 */
	private String noticeTypeId;
	/**
	 * 发送通知的类别
	 */
	private String noticeTypeName;
	/**
	 * 用于等待时间的标志
	 */
	private String notifyTimeSpan;
	/**
	 * 接收人数
	 */
	private int receiverCount;
	/**
	 * 归属于草稿箱盒子的人 盒子内的显示接收人标记
	 */
	private List<RequestReceiverBean> receivers;
	/**
	 * 是否发送给自己 0否，1是
	 */
	private int sendToSelf;
	/**
	 * 发送类型
	 */
	private int sendType;
	
	private String sign;
	/**
	 * 草稿箱标题
	 */
	private String title;
	
	
	public String getContent() {
		return content;
	}
	public int getDraftId() {
		return draftId;
	}
	public String getDt() {
		return dt;
	}
	
	public List<RequestGroupBeanForNotify> getGroups() {
		return groups;
	}
	/**
	 * notiType is a plain int; values outside those listed in its field comment are accepted
	 * without a check.
	 */
	public int getNotiType() {
		return notiType;
	}
	
	/**
	 * The notice type id is a String, while sendType and notiType are ints, so comparisons across
	 * them need a conversion.
	 */
	public String getNoticeTypeId() {
		return noticeTypeId;
	}
	public String getNoticeTypeName() {
		return noticeTypeName;
	}
	/**
	 * The timing marker is kept as an unparsed String; any interpretation happens in the caller.
	 */
	public String getNotifyTimeSpan() {
		return notifyTimeSpan;
	}
	
	/**
	 * Not derived from groups or receivers, so a stored count of 5 stays 5 after either list
	 * changes until setReceiverCount is called.
	 */
	public int getReceiverCount() {
		return receiverCount;
	}
	/**
	 * Null until set; per its field comment, this list is used for drafts held inside the draft
	 * box.
	 */
	public List<RequestReceiverBean> getReceivers() {
		return receivers;
	}
	/**
	 * Accepts any int, although its field comment defines only 0 and 1.
	 */
	public int getSendToSelf() {
		return sendToSelf;
	}

	public int getSendType() {
		return sendType;
	}
	
	public String getSign() {
		return sign;
	}
	public String getTitle() {
		return title;
	}
	
	
	public void setContent(String content) {
		this.content = content;
	}
	public void setDraftId(int draftId) {
		this.draftId = draftId;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	
	public void setGroups(List<RequestGroupBeanForNotify> groups) {
		this.groups = groups;
	}
	public void setNotiType(int notiType) {
		this.notiType = notiType;
	}
	
	public void setNoticeTypeId(String noticeTypeId) {
		this.noticeTypeId = noticeTypeId;
	}
	public void setNoticeTypeName(String noticeTypeName) {
		this.noticeTypeName = noticeTypeName;
	}
	public void setNotifyTimeSpan(String notifyTimeSpan) {
		this.notifyTimeSpan = notifyTimeSpan;
	}
	
	public void setReceiverCount(int receiverCount) {
		this.receiverCount = receiverCount;
	}
	public void setReceivers(List<RequestReceiverBean> receivers) {
		this.receivers = receivers;
	}
	public void setSendToSelf(int sendToSelf) {
		this.sendToSelf = sendToSelf;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	
	public void setSign(String sign) {
		this.sign = sign;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
	
}

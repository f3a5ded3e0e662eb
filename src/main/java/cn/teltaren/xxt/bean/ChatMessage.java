/*
 * Holds one message's sender, receiver, group, text, media and timing as a flat set of fields,
 * read mostly through getters. Only dt, groupId, groupName, groupType, messageType and msgId have
 * setters, so these are the values code can change after the message is filled; everything else
 * stays as received.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pushed message as its payload has it. MsgDBHelper.insertMqttList copies it field by field into
 * the stored row (SendGroupsMsgBean): the message list's kind (sendMsgsType 1 家校通, 2 班级群聊), a
 * vote's classes (unreadList) and a homework's end (endTime) come along.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String area;
	/**
	 * Media come as lists of Audio and Image; they are null until filled, so callers must check
	 * before iterating.
	 */
	private List<Audio> audios;
	private String content;
	/**
	 * dt is a long, unlike endTime and the other time-like fields, which stay strings; setDt lets
	 * it be overwritten.
	 */
	private long dt;
	private String endTime;
	private String ext;
	private String groupId;
	private String groupName;
	private String groupThumb;
	private int groupType;
	/**
	 * id and tid are ints while msgId is a String, so three distinct identifiers travel together.
	 */
	private int id;
	private List<Image> images;
	private int isSending;
	/**
	 * messageType (int) and msgType (String) are separate fields with separate values; changing
	 * one does not touch the other.
	 */
	private int messageType;
	private String msgId;
	private String msgType;
	private String receiverId;
	private String receiverName;
	private String receiverType;
	private String remark;
	/**
	 * schoolId, senderId and senderType are ints while receiverId and receiverType are strings, so
	 * comparing sender with receiver values needs conversion.
	 */
	private int schoolId;
	private int sendMsgsType;
	private int sendType;
	private int senderId;
	private String senderName;
	private String senderThumb;
	private int senderType;
	private int subSendType;
	private int tid;
	private String title;
	/**
	 * unReadSum is a String, so any count it holds must be parsed by the reader.
	 */
	private String unReadSum;
	private String unreadList;
	private String url;

	public String getArea() {
		return area;
	}

	public List<Audio> getAudios() {
		return audios;
	}

	public String getContent() {
		return content;
	}

	public long getDt() {
		return dt;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExt() {
		return ext;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupThumb() {
		return groupThumb;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getId() {
		return id;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIsSending() {
		return isSending;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public String getRemark() {
		return remark;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public int getSendMsgsType() {
		return sendMsgsType;
	}

	public int getSendType() {
		return sendType;
	}

	public int getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getSenderThumb() {
		return senderThumb;
	}

	public int getSenderType() {
		return senderType;
	}

	public int getSubSendType() {
		return subSendType;
	}

	public int getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getUnReadSum() {
		return unReadSum;
	}

	public String getUnreadList() {
		return unreadList;
	}

	public String getUrl() {
		return url;
	}
}

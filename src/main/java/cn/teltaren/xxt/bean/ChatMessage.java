package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "chatmessage")
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String area;
	private List<Audio> audios;
	@DatabaseField
	private String content;
	@DatabaseField
	private long dt;
	@DatabaseField
	private String ext;
	@DatabaseField
	private String groupId;
	@DatabaseField
	private String groupName;
	@DatabaseField
	private String groupThumb;
	@DatabaseField
	private int groupType;
	@DatabaseField(generatedId = true)
	private int id;
	private List<Image> images;
	@DatabaseField
	private int isSending;
	@DatabaseField
	private int messageType;
	@DatabaseField
	private String msgId;
	@DatabaseField
	private String msgType;
	@DatabaseField
	private String receiverId;
	@DatabaseField
	private String receiverName;
	@DatabaseField
	private String receiverType;
	@DatabaseField
	private String remark;
	@DatabaseField
	private int schoolId;
	@DatabaseField
	private int sendType;
	@DatabaseField
	private int senderId;
	@DatabaseField
	private String senderName;
	@DatabaseField
	private String senderThumb;
	@DatabaseField
	private int senderType;
	@DatabaseField
	private int subSendType;
	@DatabaseField
	private int tid;
	@DatabaseField
	private String title;
	@DatabaseField
	private String unReadSum;
	@DatabaseField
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

	public String getUrl() {
		return url;
	}
}

/*
 * Persists one group message in the sendgroupsmsgbean table through ORMLite, keyed by a string id
 * that the code supplies. The columns cover the group (id, name, thumb, type), sender and receiver
 * details, the message body in several text fields, timing values, and integer and boolean flags
 * for reading, sending, resending, syncing and cleaning. The attached audios and images lists are
 * kept only in memory and in Java serialization, so they must be set again after a row is loaded.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * Column names default to the field names, so spellings such as recevierName and unreadcount are
 * also the column names. Changing a spelling moves the value to a new column.
 */
@DatabaseTable(tableName = "sendgroupsmsgbean")
public class SendGroupsMsgBean implements Serializable {
	/**
	 * Fixed so that serialized messages written before fields were added can still be read.
	 */
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String area;
	private List<Audio> audios;
	@DatabaseField
	private String content;
	@DatabaseField
	private String cpParentPortalMsg;
	@DatabaseField
	private String cpParentTitleName;
	/**
	 * dt is a long column, while time, rongtime and endTime are strings. The class does no
	 * conversion between them, so each is stored exactly as set.
	 */
	@DatabaseField
	private long dt;
	@DatabaseField
	private String endTime;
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
	/**
	 * Primary key supplied by the caller, not generated. It has to be set before the object is
	 * created in the table, and two objects with the same id refer to the same row.
	 */
	@DatabaseField(id = true)
	private String id;
	private List<Image> images;
	@DatabaseField
	private int isClean;
	/**
	 * isReSend and the reSend column further down are separate fields; setIsReSend and isReSend()
	 * touch only this one.
	 */
	@DatabaseField
	private boolean isReSend;
	/**
	 * getIsReaded and setIsReaded use this column, whereas setRead writes the separate read
	 * column.
	 */
	@DatabaseField
	private int isReaded;
	@DatabaseField
	private int isSending;
	/**
	 * setIsSynchronize and isSynchronize() use this field, not the synchronize column declared
	 * further down.
	 */
	@DatabaseField
	private boolean isSynchronize;
	@DatabaseField
	private int isreadaudio;
	@DatabaseField
	private String jid;
	/**
	 * messageType (an int) and msgType (a string) are distinct columns, each with its own
	 * accessors.
	 */
	@DatabaseField
	private int messageType;
	@DatabaseField
	private String msgContent;
	@DatabaseField
	private String msgId;
	@DatabaseField
	private String msgTitle;
	@DatabaseField
	private String msgType;
	@DatabaseField
	private boolean reSend;
	@DatabaseField
	private int read;
	/**
	 * receiverId and receiverType are strings, unlike senderId and senderType, which are numeric.
	 * A value read back keeps the form it was saved in.
	 */
	@DatabaseField
	private String receiverId;
	@DatabaseField
	private String receiverType;
	@DatabaseField
	private String recevierName;
	@DatabaseField
	private String remark;
	@DatabaseField
	private String rongtime;
	@DatabaseField
	private int schoolId;
	@DatabaseField
	private String sendContent;
	@DatabaseField
	private int sendMsgsType;
	@DatabaseField
	private String sendRemark;
	@DatabaseField
	private int sendType;
	/**
	 * senderId is a long, unlike the int ids elsewhere in this class such as schoolId and tid.
	 */
	@DatabaseField
	private long senderId;
	@DatabaseField
	private String senderName;
	@DatabaseField
	private String senderThumb;
	@DatabaseField
	private int senderType;
	@DatabaseField
	private int subSendType;
	@DatabaseField
	private boolean synchronize;
	@DatabaseField
	private int tid;
	@DatabaseField
	private String time;
	@DatabaseField
	private String title;
	@DatabaseField
	private String unreadList;
	/**
	 * unreadcount is held as a string, so counting or comparing needs parsing by the caller. Null
	 * is the stored value until it is set.
	 */
	@DatabaseField
	private String unreadcount;
	@DatabaseField
	private String url;

	public void setArea(String area) {
		this.area = area;
	}

	public List<Audio> getAudios() {
		return audios;
	}

	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCpParentPortalMsg() {
		return cpParentPortalMsg;
	}

	public String getCpParentTitleName() {
		return cpParentTitleName;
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

	public void setExt(String ext) {
		this.ext = ext;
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

	public void setGroupThumb(String groupThumb) {
		this.groupThumb = groupThumb;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public int getIsClean() {
		return isClean;
	}

	public void setIsClean(int isClean) {
		this.isClean = isClean;
	}

	public void setIsReSend(boolean isReSend) {
		this.isReSend = isReSend;
	}

	public int getIsReaded() {
		return isReaded;
	}

	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}

	public int getIsSending() {
		return isSending;
	}

	public void setIsSending(int isSending) {
		this.isSending = isSending;
	}

	public void setIsSynchronize(boolean isSynchronize) {
		this.isSynchronize = isSynchronize;
	}

	public int getIsreadaudio() {
		return isreadaudio;
	}

	public void setIsreadaudio(int isreadaudio) {
		this.isreadaudio = isreadaudio;
	}

	public String getJid() {
		return jid;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public boolean isReSend() {
		return isReSend;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverType() {
		return receiverType;
	}

	public void setReceiverType(String receiverType) {
		this.receiverType = receiverType;
	}

	public String getRecevierName() {
		return recevierName;
	}

	public void setRecevierName(String recevierName) {
		this.recevierName = recevierName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRongtime() {
		return rongtime;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getSendContent() {
		return sendContent;
	}

	public int getSendMsgsType() {
		return sendMsgsType;
	}

	public void setSendMsgsType(int sendMsgsType) {
		this.sendMsgsType = sendMsgsType;
	}

	public String getSendRemark() {
		return sendRemark;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderThumb() {
		return senderThumb;
	}

	public void setSenderThumb(String senderThumb) {
		this.senderThumb = senderThumb;
	}

	public int getSenderType() {
		return senderType;
	}

	public void setSenderType(int senderType) {
		this.senderType = senderType;
	}

	public int getSubSendType() {
		return subSendType;
	}

	public void setSubSendType(int subSendType) {
		this.subSendType = subSendType;
	}

	public boolean isSynchronize() {
		return isSynchronize;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTime() {
		return time;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUnreadList() {
		return unreadList;
	}

	public String getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

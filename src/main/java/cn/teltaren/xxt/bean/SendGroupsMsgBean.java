package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class SendGroupsMsgBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String area;
	private List<Audio> audios;
	private String content;
	private String cpParentPortalMsg;
	private String cpParentTitleName;
	private long dt;
	private String endTime;
	private String ext;
	private String groupId;
	private String groupName;
	private String groupThumb;
	private int groupType;
	private int id;
	private List<Image> images;
	private int isClean;
	private boolean isReSend;
	private int isReaded;
	private int isSending;
	private boolean isSynchronize;
	private int isreadaudio;
	private String jid;
	private int messageType;
	private String msgContent;
	private String msgId;
	private String msgTitle;
	private String msgType;
	private boolean reSend;
	private int read;
	private String receiverId;
	private String receiverType;
	private String recevierName;
	private String remark;
	private String rongtime;
	private int schoolId;
	private String sendContent;
	private int sendMsgsType;
	private String sendRemark;
	private int sendType;
	private long senderId;
	private String senderName;
	private String senderThumb;
	private int senderType;
	private int subSendType;
	private boolean synchronize;
	private int tid;
	private String time;
	private String title;
	private String unreadList;
	private String unreadcount;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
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
		return reSend;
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
		return synchronize;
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

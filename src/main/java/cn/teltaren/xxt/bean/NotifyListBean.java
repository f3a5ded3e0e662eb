/*
 * ORMLite row for one notice: title, content, sender and teacher ids, type codes, read and
 * response flags and a receiver count, under a generated notifylistbeanid. Audios, images and
 * responseItems lack annotations, so they travel only in memory or through serialization and are
 * null on rows read back from the table.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "notifylistbean")
public class NotifyListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The wildcard lets setAudios take a collection of any Audio subtype; callers can read
	 * elements as Audio but cannot add anything except null.
	 */
	private Collection<? extends Audio> audios;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	/**
	 * Same wildcard rule as audios, for Image elements.
	 */
	private Collection<? extends Image> images;
	@DatabaseField
	private int important;
	@DatabaseField
	private int isRead;
	@DatabaseField
	private int isResponsed;
	/**
	 * A plain column, not a key, so the same msgId may appear in several rows; the row key is
	 * notifylistbeanid.
	 */
	@DatabaseField
	private String msgId;
	@DatabaseField
	private int msgNotifyType;
	/**
	 * A string, unlike the int isResponsed beside it.
	 */
	@DatabaseField
	private String notResponsed;
	/**
	 * msgNotifyType and notiType are separate int codes, and noticeTypeName has no setter, so
	 * setNotiType leaves the stored name as it was.
	 */
	@DatabaseField
	private int notiType;
	@DatabaseField
	private String noticeTypeName;
	@DatabaseField
	private String notifyTimeSpan;
	/**
	 * Assigned by the database on insert and exposed only through a getter.
	 */
	@DatabaseField(generatedId = true)
	private int notifylistbeanid;
	@DatabaseField
	private int receiverCount;
	/**
	 * Not persisted; setResponseItems keeps the given list itself, not a copy.
	 */
	private List<NotifyMyHuiFuBean> responseItems;
	@DatabaseField
	private String sender;
	/**
	 * senderId and sign have getters but no setters, so callers cannot change them after the bean
	 * is built.
	 */
	@DatabaseField
	private String senderId;
	@DatabaseField
	private String sign;
	@DatabaseField
	private String teacherId;
	@DatabaseField
	private String title;

	public Collection<? extends Audio> getAudios() {
		return audios;
	}

	public void setAudios(Collection<? extends Audio> audios) {
		this.audios = audios;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public Collection<? extends Image> getImages() {
		return images;
	}

	public void setImages(Collection<? extends Image> images) {
		this.images = images;
	}

	public int getImportant() {
		return important;
	}

	public void setImportant(int important) {
		this.important = important;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsResponsed() {
		return isResponsed;
	}

	public void setIsResponsed(int isResponsed) {
		this.isResponsed = isResponsed;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getMsgNotifyType() {
		return msgNotifyType;
	}

	public void setMsgNotifyType(int msgNotifyType) {
		this.msgNotifyType = msgNotifyType;
	}

	public String getNotResponsed() {
		return notResponsed;
	}

	public void setNotResponsed(String notResponsed) {
		this.notResponsed = notResponsed;
	}

	public int getNotiType() {
		return notiType;
	}

	public void setNotiType(int notiType) {
		this.notiType = notiType;
	}

	public String getNoticeTypeName() {
		return noticeTypeName;
	}

	public String getNotifyTimeSpan() {
		return notifyTimeSpan;
	}

	public int getNotifylistbeanid() {
		return notifylistbeanid;
	}

	public int getReceiverCount() {
		return receiverCount;
	}

	public void setReceiverCount(int receiverCount) {
		this.receiverCount = receiverCount;
	}

	public List<NotifyMyHuiFuBean> getResponseItems() {
		return responseItems;
	}

	public void setResponseItems(List<NotifyMyHuiFuBean> responseItems) {
		this.responseItems = responseItems;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSign() {
		return sign;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

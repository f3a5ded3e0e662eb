/*
 * ORMLite row for one message draft: content text and a long creation time, keyed by sendId.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "msgdraftbean")
public class MsgDraftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String content;
	@DatabaseField
	private long createMsgDraftTime;
	/**
	 * Caller-assigned primary key, so it must be set before the row is created, and each sendId
	 * holds at most one draft; createOrUpdate replaces the existing one.
	 */
	@DatabaseField(id = true)
	private String sendId;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateMsgDraftTime() {
		return createMsgDraftTime;
	}

	public void setCreateMsgDraftTime(long createMsgDraftTime) {
		this.createMsgDraftTime = createMsgDraftTime;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}
}

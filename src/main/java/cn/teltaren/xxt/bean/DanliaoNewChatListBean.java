/*
 * Serializable chat list entry. It holds the sender id, send type, count, latest content, name,
 * album and time as strings, plus an isuser flag.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

/**
 * 互动消息编辑实体
 */
public class DanliaoNewChatListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String senderid;
	private String sendType;
	/**
	 * The count is kept as a String, so callers must parse it before doing arithmetic, and a
	 * non-numeric value fails only at that point.
	 */
	private String count;
	private String newcontent;
	private String name;
	private String album;
	/**
	 * The time is a String with no parsing here; sorting by it depends on the format it arrives
	 * in.
	 */
	private String dt;
	private boolean isuser;
	public String getAlbum() {
		return album;
	}
	public String getCount() {
		return count;
	}
	public String getDt() {
		return dt;
	}
	public String getName() {
		return name;
	}
	public String getNewcontent() {
		return newcontent;
	}
	public String getSendType() {
		return sendType;
	}
	public String getSenderid() {
		return senderid;
	}
	/**
	 * Boolean getter named isIsuser, so bean introspection sees a property called "isuser".
	 */
	public boolean isIsuser() {
		return isuser;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setDt(String dt) {
		this.dt = dt;
	}
	public void setIsuser(boolean isuser) {
		this.isuser = isuser;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNewcontent(String newcontent) {
		this.newcontent = newcontent;
	}
	public void setSendType(String sendType) {
		this.sendType = sendType;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	
	
	
}

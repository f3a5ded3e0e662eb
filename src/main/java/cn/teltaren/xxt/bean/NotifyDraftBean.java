/*
 * ORMLite row for a notice draft: title, content, sender, selected groups and users, timing and
 * several int flags, under a generated id. Audio and image attachments appear twice, as strings
 * stored in the table and as lists held only in memory. Code that saves a draft must fill the
 * string forms, since the lists are not stored and are null on a draft read back.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "notifydraftbean")
public class NotifyDraftBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Persisted form of the audio attachments; its encoding is chosen by callers, and nothing here
	 * keeps it in step with audiosList.
	 */
	@DatabaseField
	private String audios;
	/**
	 * Not annotated, so ORMLite ignores it; the same applies to imagesList.
	 */
	private List<Audio> audiosList;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	/**
	 * Assigned by the database on create; with no setter, a new draft holds 0 until ORMLite fills
	 * it in.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String images;
	private List<Image> imagesList;
	/**
	 * The int flags accept any value, and nothing here checks them against 0 or 1.
	 */
	@DatabaseField
	private int important;
	/**
	 * isSyncToClassCircle and receiverCount have setters but no getters, so they go into the table
	 * and come back only through queries.
	 */
	@DatabaseField
	private int isSyncToClassCircle;
	@DatabaseField
	private int isTiming;
	@DatabaseField
	private int receiverCount;
	/**
	 * Single strings, so the chosen groups and users are stored in whatever joined form the caller
	 * writes.
	 */
	@DatabaseField
	private String selectedGroups;
	@DatabaseField
	private String selectedUsers;
	@DatabaseField
	private String sender;
	/**
	 * The timing string is stored apart from isTiming, and nothing ties the two together.
	 */
	@DatabaseField
	private String timing;
	@DatabaseField
	private String title;

	public String getAudios() {
		return audios;
	}

	public void setAudios(String audios) {
		this.audios = audios;
	}

	public List<Audio> getAudiosList() {
		return audiosList;
	}

	public void setAudiosList(List<Audio> audiosList) {
		this.audiosList = audiosList;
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

	public int getId() {
		return id;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public List<Image> getImagesList() {
		return imagesList;
	}

	public void setImagesList(List<Image> imagesList) {
		this.imagesList = imagesList;
	}

	public int getImportant() {
		return important;
	}

	public void setImportant(int important) {
		this.important = important;
	}

	public void setIsSyncToClassCircle(int isSyncToClassCircle) {
		this.isSyncToClassCircle = isSyncToClassCircle;
	}

	public int getIsTiming() {
		return isTiming;
	}

	public void setIsTiming(int isTiming) {
		this.isTiming = isTiming;
	}

	public void setReceiverCount(int receiverCount) {
		this.receiverCount = receiverCount;
	}

	public String getSelectedGroups() {
		return selectedGroups;
	}

	public void setSelectedGroups(String selectedGroups) {
		this.selectedGroups = selectedGroups;
	}

	public String getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(String selectedUsers) {
		this.selectedUsers = selectedUsers;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTiming() {
		return timing;
	}

	public void setTiming(String timing) {
		this.timing = timing;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}

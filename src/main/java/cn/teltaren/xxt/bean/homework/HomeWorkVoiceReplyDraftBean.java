/*
 * Maps one saved voice-reply draft to the ORMLite table homeWorkVoiceReplyDraftBean: the recording
 * path, its duration, the homework it answers and a recording-started flag. ORMLite names each
 * annotated column after its field by default, so renaming a field changes the stored schema.
 */
package cn.teltaren.xxt.bean.homework;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 家校作业语音回复草稿箱表
 * 
 */
@DatabaseTable(tableName="homeWorkVoiceReplyDraftBean")
public class HomeWorkVoiceReplyDraftBean implements Serializable {
	/**
	 * Fixed, so deserialization doesn't reject instances because of a recomputed class version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 主键 id
	 */
	@DatabaseField(generatedId = true)
	private long id;
	
	/**
	 * 录音路径
	 */
	@DatabaseField
	private String url;
	
	/**
	 * 时长
	 */
	@DatabaseField
	private int durtion;

	/**
	 * 家长回复的作业id
	 */
	@DatabaseField
	private long homeworkId;
	
	/**
	 * 是否开始获取录音数据
	 */
	@DatabaseField
	private boolean isRecord = false;

	public int getDurtion() {
		return durtion;
	}

	public long getHomeworkId() {
		return homeworkId;
	}

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setDurtion(int durtion) {
		this.durtion = durtion;
	}

	public void setHomeworkId(long homeworkId) {
		this.homeworkId = homeworkId;
	}

	/**
	 * ORMLite assigns id on insert through generatedId, so setting it by hand only matters when
	 * working with a row that already exists.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

/*
 * Holds the data for one homework item: class and subject, content, issue and end times, status
 * codes, image and audio attachments, reply image lists, counters and signing text. It also has
 * fields used for display, such as timeTab and isShowed. HomeworkDetailResponse.getHomeworkBean
 * builds an instance by copying its own fields in. That copy doesn't touch teacherSign, timeTab,
 * classidstring or isCompeteRecordVoice, which change only through their own setters. Because the
 * class is Serializable, its lists are serialized along with it, so their element types take part
 * in serialization too.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;

import java.io.Serializable;
import java.util.List;

public class HomeworkBean implements Serializable {

	
	/**
	 * 别名 无法放入同一节班级的作业
	 */
	private String classidstring;

	/**
	 * Filled from HomeworkDetailResponse's audios, which documents them as in-class audio
	 * attachments; the list object is shared, not copied.
	 */
	private List<Audio> audios;

	private int classId;

	/**
	 * A separate field from classidstring. getHomeworkBean copies into this one only, and toString
	 * prints only this one.
	 */
	private String classIdString;

	private String className;

	private int commentCount;

	private String content;

	/**
	 * HomeworkDetailResponse describes dt as the issue time; getHomeworkBean copies it here
	 * unchanged, and the same goes for endDt.
	 */
	private long dt;

	private long endDt;

	/**
	 * Copied from the detail response, where 0 means unfinished and 1 means finished.
	 */
	private int finishStatus;

	/**
	 * Copied from the detail response. There, 0 and 1 mean unread and read for parents, and
	 * unsigned and signed for teachers.
	 */
	private int getStatus;

	private long id;

	private List<Image> images;

	/**
	 * 为零直接显示 为一弹框提示重新下载
	 */
	private int isShowed;

	private int readCount;

	/**
	 * 1必做 2选做
	 */
	private int require;

	private String sign;

	private int signCount;

	/**
	 * Copied from the detail response. There it is a deleted flag for one side and a
	 * receive-success flag for teachers, so what it means depends on who is viewing.
	 */
	private int status;

	private int studentCount;

	private String subjectIcon;

	private int subjectId;

	private String subjectName;

	private String summary;

	/**
	 * The three result lists come straight from the detail response by reference, so editing one
	 * through either object changes both.
	 */
	private List<Image> showResults;

	private List<Image> showParentResults;

	private List<Image> showTeacherResults;

	/**
	 * Never written by getHomeworkBean, so a reused instance keeps whatever teacherSign it held
	 * before.
	 */
	private String teacherSign;

	// 用来标注分组日期
	private String timeTab;
	
	/**
	 * Shares the voice-reply audio list that the detail response documents as finished voice
	 * replies.
	 */
	private List<Audio> voiceAudios;
	
	/**
	 * 已完成数量
	 */
	private int finishCount;
	
	/**
	 * 语音评论数量
	 */
	private int voiceCount;

	
	
	/**
	 * 是否重新获取语音回复列表数据
	 */
	private boolean isCompeteRecordVoice = false;
	
	/**
	 * Returns the stored list itself, not a copy, so changes to it affect this bean.
	 */
	public List<Audio> getAudios() {
		return audios;
	}

	public int getClassId() {
		return classId;
	}

	public String getClassIdString() {
		return classIdString;
	}

	public String getClassName() {
		return className;
	}

	public String getClassidstring() {
		return classidstring;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public long getDt() {
		return dt;
	}

	public long getEndDt() {
		return endDt;
	}

	public int getFinishCount() {
		return finishCount;
	}

	public int getFinishStatus() {
		return finishStatus;
	}

	public int getGetStatus() {
		return getStatus;
	}

	public long getId() {
		return id;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getIsShowed() {
		return isShowed;
	}

	public int getReadCount() {
		return readCount;
	}

	public int getRequire() {
		return require;
	}

	public List<Image> getShowParentResults() {
		return showParentResults;
	}

	public List<Image> getShowResults() {
		return showResults;
	}

	public List<Image> getShowTeacherResults() {
		return showTeacherResults;
	}

	public String getSign() {
		return sign;
	}

	public int getSignCount() {
		return signCount;
	}

	public int getStatus() {
		return status;
	}

	public int getStudentCount() {
		return studentCount;
	}

	public String getSubjectIcon() {
		return subjectIcon;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getSummary() {
		return summary;
	}

	public String getTeacherSign() {
		return teacherSign;
	}

	public String getTimeTab() {
		return timeTab;
	}

	public List<Audio> getVoiceAudios() {
		return voiceAudios;
	}

	public int getVoiceCount() {
		return voiceCount;
	}

	/**
	 * False until its setter is called; neither the detail response's copy nor toString reads or
	 * writes it.
	 */
	public boolean isCompeteRecordVoice() {
		return isCompeteRecordVoice;
	}

	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setClassIdString(String classIdString) {
		this.classIdString = classIdString;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setClassidstring(String classidstring) {
		this.classidstring = classidstring;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * The only way this flag changes; getHomeworkBean leaves it as it was.
	 */
	public void setCompeteRecordVoice(boolean isCompeteRecordVoice) {
		this.isCompeteRecordVoice = isCompeteRecordVoice;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public void setEndDt(long endDt) {
		this.endDt = endDt;
	}

	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	public void setFinishStatus(int finishStatus) {
		this.finishStatus = finishStatus;
	}

	public void setGetStatus(int getStatus) {
		this.getStatus = getStatus;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public void setIsShowed(int isShowed) {
		this.isShowed = isShowed;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public void setRequire(int require) {
		this.require = require;
	}

	public void setShowParentResults(List<Image> showParentResults) {
		this.showParentResults = showParentResults;
	}

	public void setShowResults(List<Image> showResults) {
		this.showResults = showResults;
	}

	public void setShowTeacherResults(List<Image> showTeacherResults) {
		this.showTeacherResults = showTeacherResults;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSignCount(int signCount) {
		this.signCount = signCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStudentCount(int studentCount) {
		this.studentCount = studentCount;
	}

	public void setSubjectIcon(String subjectIcon) {
		this.subjectIcon = subjectIcon;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTeacherSign(String teacherSign) {
		this.teacherSign = teacherSign;
	}

	public void setTimeTab(String timeTab) {
		this.timeTab = timeTab;
	}

	public void setVoiceAudios(List<Audio> voiceAudios) {
		this.voiceAudios = voiceAudios;
	}

	public void setVoiceCount(int voiceCount) {
		this.voiceCount = voiceCount;
	}

	/**
	 * Builds a one-line dump labelled HomeWorkListBean. It prints id, times, status codes,
	 * subject, class, content, attachment and result lists, counters, sign, require, isShowed and
	 * classIdString, and each list prints through its own toString. teacherSign, timeTab,
	 * voiceAudios, finishCount and voiceCount are not part of the output.
	 */
	@Override
	public String toString() {
		return "HomeWorkListBean [id=" + id + ", dt=" + dt + ", endDt="
				+ endDt + ", status=" + status + ", getStatus=" + getStatus
				+ ", finishStatus=" + finishStatus + ", subjectId=" + subjectId
				+ ", subjectName=" + subjectName + ", classId=" + classId
				+ ", className=" + className + ", content=" + content
				+ ", images=" + images + ", audios=" + audios
				+ ", studentCount=" + studentCount + ", readCount=" + readCount
				+ ", signCount=" + signCount + ", commentCount=" + commentCount
				+ ", summary=" + summary + ", showResults=" + showResults
				+ ", sign=" + sign + ", require=" + require + ", isShowed="
				+ isShowed + ", classIdString=" + classIdString + "]";
	}

}

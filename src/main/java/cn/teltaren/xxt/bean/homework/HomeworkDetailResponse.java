/*
 * Holds the full detail of one homework item on top of BaseResponseNoDt, with notes on what each
 * status code means for parents and for teachers. getHomeworkBean turns the detail into a
 * HomeworkBean by copying every data field into a cached instance. As a result, the response and
 * the bean share list objects, and the bean picks up the latest field values each time it is
 * fetched. Setters store values as given, and no code here checks them against the documented
 * codes.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.BaseResponseNoDt;
import cn.teltaren.xxt.bean.Image;

import java.util.List;

/**
 * 家校作业 详情 返回实体类
 */
public class HomeworkDetailResponse extends BaseResponseNoDt {

	/**
	 * 随堂音频附件
	 */
	private List<Audio> audios;

	/**
	 * Copied into the bean together with className; nothing here checks that the two describe the
	 * same class.
	 */
	private int classId;

	/**
	 * 班级联系人集合
	 */
	private String classIdString;

	private String className;

	/**
	 * 评论数量
	 */
	private int commentCount;

	/**
	 * 作业内容文字
	 */
	private String content;

	/**
	 * 作业下发时间
	 */
	private long dt;

	/**
	 * Copied unchanged into the bean next to dt; no order between the two times is checked here.
	 */
	private long endDt;

	/**
	 * 已完成数量
	 */
	private int finishCount;

	/**
	 * 0未完成1已完成
	 */
	private int finishStatus;
	/**
	 * Cache that getHomeworkBean fills and returns. It is null until the first call or until
	 * setHomeworkBean supplies one.
	 */
	private HomeworkBean homeworkBean;

	/**
	 * 家长可查看是否已读(0 未读 1 已读) 老师可查看是否签阅(0 未签阅 1 已签阅)
	 */
	private int getStatus;

	/**
	 * Becomes the bean's id on every getHomeworkBean call, so it identifies the bean too.
	 */
	private long id;

	/**
	 * 图片附件
	 */
	private List<Image> images;

	/**
	 * 状态判定 此处为1表示为当前用户的消息 为0表示 为当前用户作为发送方的消息
	 */
	private int isShowed;

	/**
	 * 阅读数量
	 */
	private int readCount;

	/**
	 * 家长获取当前提交状态0未提交作业1已提交作业 老师端查看此状态是否已经完成（require=1 必做，require=2 选做）
	 */
	private int require;

	/**
	 * 家长回复老师作业 附件信息
	 */
	private List<Image> showParentResults;

	/**
	 * 老师回复作业 附件信息
	 */
	private List<Image> showTeacherResults;

	/**
	 * 显示作业回复
	 */
	private List<Image> showResults;

	/**
	 * 签阅数量
	 */
	private int signCount;

	/**
	 * 签阅内容
	 */
	private String sign;

	/**
	 * （状态： 0未删除、1已删除） 删除返回失败（可能删除过） （老师：接收状态：0接收失败、1接收成功） 接收失败（hw.status为0）
	 */
	private int status;

	/**
	 * 接收数量
	 */
	private int studentCount;

	/**
	 * 语文/英语/数学 图标
	 */
	private String subjectIcon;
	/**
	 * 作业科目
	 */
	private int subjectId;

	/**
	 * 语文/英语/数学
	 */
	private String subjectName;

	/**
	 * 作业内容摘要
	 */
	private String summary;

	/**
	 * 已完成语音回复
	 */
	private List<Audio> voiceAudios;

	/**
	 * 语音评论数量
	 */
	private int voiceCount;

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

	/**
	 * Returns the same HomeworkBean on every call, refreshed from this response's current fields.
	 * For example, after setStatus(1) the bean still shows the old status until this method runs
	 * again.
	 */
	public HomeworkBean getHomeworkBean() {
		// Created only when absent, so a bean passed in through setHomeworkBean is reused rather
		// than replaced.
		if (homeworkBean == null) {
			homeworkBean = new HomeworkBean();
		}

		// The copy runs on every call, not only at creation, so all 29 data fields are rewritten
		// each time from their current values.
		homeworkBean.setId(id);
		homeworkBean.setSubjectIcon(subjectIcon);
		homeworkBean.setDt(dt);
		homeworkBean.setEndDt(endDt);
		homeworkBean.setStatus(status);
		homeworkBean.setGetStatus(getStatus);
		homeworkBean.setFinishStatus(finishStatus);
		homeworkBean.setSubjectId(subjectId);
		homeworkBean.setSubjectName(subjectName);
		homeworkBean.setClassId(classId);
		homeworkBean.setClassName(className);
		homeworkBean.setContent(content);
		// Lists go across by reference: adding an image through the bean's getImages also adds it
		// to this response.
		homeworkBean.setImages(images);
		homeworkBean.setAudios(audios);
		homeworkBean.setStudentCount(studentCount);
		homeworkBean.setReadCount(readCount);
		homeworkBean.setSignCount(signCount);
		homeworkBean.setCommentCount(commentCount);
		homeworkBean.setSummary(summary);
		homeworkBean.setShowParentResults(showParentResults);
		homeworkBean.setShowTeacherResults(showTeacherResults);
		homeworkBean.setShowResults(showResults);
		homeworkBean.setSign(sign);
		homeworkBean.setRequire(require);
		homeworkBean.setIsShowed(isShowed);
		// Only classIdString is written; the bean's separate classidstring, along with
		// teacherSign, timeTab and isCompeteRecordVoice, keeps its old value.
		homeworkBean.setClassIdString(classIdString);
		homeworkBean.setVoiceAudios(voiceAudios);
		homeworkBean.setFinishCount(finishCount);
		homeworkBean.setVoiceCount(voiceCount);
		return homeworkBean;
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

	public List<Audio> getVoiceAudios() {
		return voiceAudios;
	}

	public int getVoiceCount() {
		return voiceCount;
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

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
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

	/**
	 * An instance passed here becomes the one getHomeworkBean fills and returns. Its 29 copied
	 * fields are overwritten on that call, and its other fields are left as they were.
	 */
	public void setHomeworkBean(HomeworkBean homeworkBean) {
		this.homeworkBean = homeworkBean;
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

	public void setVoiceAudios(List<Audio> voiceAudios) {
		this.voiceAudios = voiceAudios;
	}

	public void setVoiceCount(int voiceCount) {
		this.voiceCount = voiceCount;
	}

}

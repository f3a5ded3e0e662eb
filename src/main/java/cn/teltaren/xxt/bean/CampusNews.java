/*
 * One campus post as a database row, plus the related lists that travel with it. Only annotated
 * fields are columns; audios, comments, images, targetClasses and topicCircle live only in the
 * object and are lost when a row is read back. Most counters and flags have setters, so the app
 * can update likes, favorites and comments in place, while identity fields such as id, userId and
 * status are read-only.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "campusnews")
public class CampusNews implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stored as the id of the referenced CampusList; ORMLite loads only that id into the reference
	 * unless it is refreshed.
	 */
	@DatabaseField(foreign = true)
	private CampusList campusList;
	private List<Audio> audios;
	@DatabaseField
	private int circleId;
	/**
	 * commentCount has its own setter and is not tied to comments.size(), so it may differ from
	 * the list held.
	 */
	@DatabaseField
	private int commentCount;
	@DatabaseField
	private int commentId;
	private List<CampusNewsComment> comments;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	@DatabaseField
	private long homeworkId;
	/**
	 * The table's key: two posts with the same id map to one row, and with no setter the value
	 * comes only from loading or deserialization.
	 */
	@DatabaseField(id = true)
	private int id;
	private List<Image> images;
	@DatabaseField
	private int isFavorite;
	@DatabaseField
	private int isHot;
	/**
	 * isLike and isFavorite are ints, and setLikeCount, setLikeDesc and setIsLike are separate
	 * calls, so a like change must update each of them itself.
	 */
	@DatabaseField
	private int isLike;
	/**
	 * A long column with only a getter, so this class never changes it.
	 */
	@DatabaseField
	private long lastUpdateTime;
	@DatabaseField
	private int likeCount;
	@DatabaseField
	private String likeDesc;
	@DatabaseField
	private String link;
	@DatabaseField
	private String memberId;
	@DatabaseField
	private int sourceId;
	@DatabaseField
	private int status;
	private List<ClassItem> targetClasses;
	@DatabaseField
	private String title;
	private SquareBean topicCircle;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userThumb;
	@DatabaseField
	private int userType;

	public List<Audio> getAudios() {
		return audios;
	}

	public void setAudios(List<Audio> audios) {
		this.audios = audios;
	}

	public int getCircleId() {
		return circleId;
	}

	public void setCircleId(int circleId) {
		this.circleId = circleId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getCommentId() {
		return commentId;
	}

	public List<CampusNewsComment> getComments() {
		return comments;
	}

	public void setComments(List<CampusNewsComment> comments) {
		this.comments = comments;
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

	public void setHomeworkId(long homeworkId) {
		this.homeworkId = homeworkId;
	}

	public int getId() {
		return id;
	}

	public List<Image> getImages() {
		return images;
	}

	public void setImages(List<Image> images) {
		this.images = images;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsHot() {
		return isHot;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public String getLikeDesc() {
		return likeDesc;
	}

	public void setLikeDesc(String likeDesc) {
		this.likeDesc = likeDesc;
	}

	public String getLink() {
		return link;
	}

	public String getMemberId() {
		return memberId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public int getStatus() {
		return status;
	}

	public List<ClassItem> getTargetClasses() {
		return targetClasses;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public SquareBean getTopicCircle() {
		return topicCircle;
	}

	public void setTopicCircle(SquareBean topicCircle) {
		this.topicCircle = topicCircle;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public int getUserType() {
		return userType;
	}

	public CampusList getCampusList() {
		return campusList;
	}

	public void setCampusList(CampusList campusList) {
		this.campusList = campusList;
	}
}

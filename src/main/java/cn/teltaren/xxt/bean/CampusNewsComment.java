/*
 * One comment on a CampusNews post, stored in its own table and linked back to the post; replies
 * travel only in the object.
 */
package cn.teltaren.xxt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "campusnewscomment")
public class CampusNewsComment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Stores the post's key: a comment on the post with id 42 keeps 42 in this column, and on
	 * reading back only that id is set in the reference.
	 */
	@DatabaseField(foreign = true)
	private CampusNews campusNews;
	@DatabaseField
	private String avatarThumb;
	@DatabaseField
	private int commentId;
	@DatabaseField
	private String content;
	@DatabaseField
	private String dt;
	/**
	 * id is an ordinary column here, not a declared key, unlike CampusNews.id.
	 */
	@DatabaseField
	private int id;
	@DatabaseField
	private int replyCount;
	/**
	 * Not a column, so replies are gone when a comment is read back from the table; replyCount is
	 * stored separately and can differ from this list.
	 */
	private List<ReplyBean> replys;
	@DatabaseField
	private String responder;
	@DatabaseField
	private String status;
	@DatabaseField
	private int userId;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userThumb;

	public void setAvatarThumb(String avatarThumb) {
		this.avatarThumb = avatarThumb;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public List<ReplyBean> getReplys() {
		return replys;
	}

	public String getResponder() {
		return responder;
	}

	public void setResponder(String responder) {
		this.responder = responder;
	}

	public String getStatus() {
		return status;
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

	public CampusNews getCampusNews() {
		return campusNews;
	}

	public void setCampusNews(CampusNews campusNews) {
		this.campusNews = campusNews;
	}
}

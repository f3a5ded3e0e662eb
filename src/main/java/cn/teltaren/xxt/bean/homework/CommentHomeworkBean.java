/*
 * Models one comment on a homework: its text, a long dt, id, attached Image objects, like flag and
 * count, replies as nested ReplyItem objects, and the writer's id, thumbnail and name. Only
 * hasCommont, isLike and likeCount have setters.
 */
package cn.teltaren.xxt.bean.homework;

import cn.teltaren.xxt.bean.Image;
import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class CommentHomeworkBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String comment;
	private long dt;
	private int hasCommont;
	private long id;
	/**
	 * images is typed as a Collection, not a List, so it offers no index access; to pick an item
	 * by position, copy it into a list first.
	 */
	private Collection<Image> images;
	/**
	 * isLike and likeCount are separate ints; setting one leaves the other untouched, so a caller
	 * that toggles a like must update both.
	 */
	private int isLike;
	private int likeCount;
	private List<ReplyItem> replyItems;
	private int userId;
	private String userThumb;
	private String username;

	public String getComment() {
		return comment;
	}

	public long getDt() {
		return dt;
	}

	public int getHasCommont() {
		return hasCommont;
	}

	public void setHasCommont(int hasCommont) {
		this.hasCommont = hasCommont;
	}

	public long getId() {
		return id;
	}

	public Collection<Image> getImages() {
		return images;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public List<ReplyItem> getReplyItems() {
		return replyItems;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserThumb() {
		return userThumb;
	}

	public String getUsername() {
		return username;
	}

	/** A reply under the comment: who wrote it and what. */
	public static class ReplyItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String username;
		private String content;

		public String getUsername() {
			return username;
		}

		public String getContent() {
			return content;
		}
	}
}

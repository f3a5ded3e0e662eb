/*
 * Class-circle post with its content, publisher details, publish time, photos, comments and
 * upvotes. The three lists are handed out by reference. The helper methods read only upvoteList
 * and commentList: getCurUserFavortId looks up one user among the upvotes, while hasComment and
 * hasFavort report whether either list has entries, treating null the same as an empty list.
 */
package cn.teltaren.xxt.bean.classcircle;

import java.io.Serializable;
import java.util.List;

public class ClassCircleData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommentListBean> commentList;
	private String content;
	private int id;
	private List<PhotoListBean> photoList;
	private long publishTime;
	private String publisherArea;
	private int publisherId;
	private String publisherName;
	private int publisherType;
	private String publisherUrl;
	private List<UpvoteListBean> upvoteList;
	private int upvoteType;

	public List<CommentListBean> getCommentList() {
		return commentList;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public List<PhotoListBean> getPhotoList() {
		return photoList;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public String getPublisherArea() {
		return publisherArea;
	}

	public void setPublisherArea(String publisherArea) {
		this.publisherArea = publisherArea;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public int getPublisherType() {
		return publisherType;
	}

	public void setPublisherType(int publisherType) {
		this.publisherType = publisherType;
	}

	public String getPublisherUrl() {
		return publisherUrl;
	}

	public List<UpvoteListBean> getUpvoteList() {
		return upvoteList;
	}

	public int getUpvoteType() {
		return upvoteType;
	}

	public void setUpvoteType(int upvoteType) {
		this.upvoteType = upvoteType;
	}

	/**
	 * The current user's entry in the upvote list (its user id), or "" when that user has not
	 * upvoted this item.
	 */
	public String getCurUserFavortId(String curUserId) {
		if (curUserId != null && upvoteList != null) {
			for (UpvoteListBean upvote : upvoteList) {
				// Compares as text: curUserId "42" matches an upvote whose int userId is 42, since
				// String.valueOf(42) is "42", but "042" does not match.
				if (curUserId.equals(String.valueOf(upvote.getUserId()))) {
					// On a match the result equals curUserId, so callers learn only whether it is
					// empty; the first match ends the loop.
					return String.valueOf(upvote.getUserId());
				}
			}
		}
		return "";
	}

	public boolean hasComment() {
		return commentList != null && commentList.size() > 0;
	}

	public boolean hasFavort() {
		return upvoteList != null && upvoteList.size() > 0;
	}
}

/*
 * One circle's name, description, image, minisite, counts, type and member list; every value but
 * replayCount has a setter, so the app can rebuild or adjust a circle in place.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;
import java.util.List;

public class CircleItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * circleId is a String, while type and the counts are ints.
	 */
	private String circleId;
	private String circleName;
	private String desc;
	private String imageUrl;
	private String minisite;
	private String newReplayTitle;
	private int postCount;
	private int replayCount;
	private int type;
	/**
	 * userCount is stored apart from users, and setUsers does not change it, so it may not equal
	 * users.size().
	 */
	private int userCount;
	/**
	 * setUsers keeps the given list reference, so later edits to that list show through getUsers.
	 */
	private List<User> users;

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getMinisite() {
		return minisite;
	}

	public void setMinisite(String minisite) {
		this.minisite = minisite;
	}

	public String getNewReplayTitle() {
		return newReplayTitle;
	}

	public void setNewReplayTitle(String newReplayTitle) {
		this.newReplayTitle = newReplayTitle;
	}

	public int getPostCount() {
		return postCount;
	}

	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}

	public int getReplayCount() {
		return replayCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}

/*
 * Describes one vote entry: a count kept as text, the creator and their thumbnail, dt, id, status,
 * title, url, an int voted flag and an unread marker.
 */
package cn.teltaren.xxt.bean.vote;

import java.io.Serializable;

public class VoteBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String count;
	private String created;
	private String createdThumb;
	private long dt;
	private String id;
	private int isunread;
	private int status;
	private String title;
	private String url;
	private int voted;

	public String getCount() {
		return count;
	}

	public String getCreated() {
		return created;
	}

	public String getCreatedThumb() {
		return createdThumb;
	}

	public long getDt() {
		return dt;
	}

	public String getId() {
		return id;
	}

	/**
	 * isunread is the only field with a setter; it is read back by the int method isunread(), not
	 * by a get-named getter.
	 */
	public void setIsunread(int isunread) {
		this.isunread = isunread;
	}

	public int getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getVoted() {
		return voted;
	}

	public int isunread() {
		return isunread;
	}
}

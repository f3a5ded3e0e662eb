/*
 * Gathers one page of comment data: the comments, a list of GetFlowerBean entries, and the flower
 * and heart counters shown with them.
 */
package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentPageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CommentBean> commentlist;
	private List<GetFlowerBean> getflowerlist;
	/**
	 * The sum, heart and today counters are held as text, while remainflowercount and state are
	 * int, so the first three must be parsed before any arithmetic, e.g. "12" to 12.
	 */
	private String getflowersumcount;
	private String getheartcount;
	private int remainflowercount;
	private int state;
	private String todaygetflowercount;

	public List<CommentBean> getCommentlist() {
		return commentlist;
	}

	public List<GetFlowerBean> getGetflowerlist() {
		return getflowerlist;
	}

	public String getGetflowersumcount() {
		return getflowersumcount;
	}

	public String getGetheartcount() {
		return getheartcount;
	}

	public int getRemainflowercount() {
		return remainflowercount;
	}

	public int getState() {
		return state;
	}

	public String getTodaygetflowercount() {
		return todaygetflowercount;
	}
}

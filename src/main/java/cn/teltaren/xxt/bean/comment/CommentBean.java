/*
 * Models one comment: its id, the writing teacher's id and name, a student name, the text, a field
 * label, a heart count, a long time value and the replies below it, each reply held as a nested
 * ReplyBean.
 */
package cn.teltaren.xxt.bean.comment;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String commentid;
	private long teacherid;
	private String teachername;
	private String studentname;
	private String commentcontent;
	private String commentfield;
	private int heartcount;
	private long time;
	/**
	 * replylist has no initializer, so it stays null until something fills it, and code that loops
	 * over it has to allow for that.
	 */
	private List<ReplyBean> replylist;

	public String getCommentid() {
		return commentid;
	}

	public long getTeacherid() {
		return teacherid;
	}

	public String getTeachername() {
		return teachername;
	}

	public String getStudentname() {
		return studentname;
	}

	public String getCommentcontent() {
		return commentcontent;
	}

	public String getCommentfield() {
		return commentfield;
	}

	public int getHeartcount() {
		return heartcount;
	}

	public long getTime() {
		return time;
	}

	public List<ReplyBean> getReplylist() {
		return replylist;
	}

	/** One reply under a comment: who wrote it and what. */
	public static class ReplyBean implements Serializable {
		/**
		 * A nested class carries its own version id, since Java versions each Serializable class
		 * on its own.
		 */
		private static final long serialVersionUID = 1L;
		private String username;
		private String replycontent;

		public String getUsername() {
			return username;
		}

		public String getReplycontent() {
			return replycontent;
		}
	}
}

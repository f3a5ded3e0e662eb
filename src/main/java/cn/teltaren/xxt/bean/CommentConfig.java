/*
 * Carries the state for writing a comment: two int positions, the comment Type, and a replyUser
 * whose comment a REPLY answers. All fields are public and mutable.
 */
package cn.teltaren.xxt.bean;

import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;
import java.io.Serializable;

public class CommentConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	public int circlePosition;
	public int commentPosition;
	public Type commentType;
	public AlbumCommentUser replyUser;

	/** PUBLIC: a comment on the item itself; REPLY: an answer to replyUser's comment. */
	public enum Type {
		PUBLIC, REPLY
	}
}

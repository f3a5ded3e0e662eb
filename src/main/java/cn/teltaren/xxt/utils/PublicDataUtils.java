/*
 * Each method reads the logged-in Role from BaseApplication and copies its area, id, name and type
 * into a new bean. The reply builds on the public comment, and the praise row is built on its own.
 */
package cn.teltaren.xxt.utils;

import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;
import cn.teltaren.xxt.bean.classcircle.CommentListBean;
import cn.teltaren.xxt.bean.classcircle.UpvoteListBean;
import cn.teltaren.xxt.ui.BaseApplication;

/**
 * The comment and praise rows that the class circle screens add to a post at once, made for the
 * logged-in role while the server stores its own copy.
 */
public class PublicDataUtils {

	/** A comment on the post itself by the current user. */
	public static CommentListBean createPublicComment(String content) {
		// The role is dereferenced without a check, so a call with no logged-in role throws
		// NullPointerException.
		Role role = BaseApplication.getRole();
		CommentListBean bean = new CommentListBean();
		bean.setCommentAreaAbb(role.getAreaAbb());
		bean.setCommentUserId(role.getUserId());
		bean.setCommentUserName(role.getUsername());
		bean.setCommentUserType(role.getUserType());
		bean.setCommentUserUrl(role.getAvatarThumb());
		// The time is epoch milliseconds written as decimal text, taken on this device rather than
		// given by the server.
		bean.setCommentTime(String.valueOf(System.currentTimeMillis()));
		bean.setContent(content);
		return bean;
	}

	/** The current user's answer to replyUser's comment. */
	public static CommentListBean createReplyComment(AlbumCommentUser replyUser, String content) {
		CommentListBean bean = createPublicComment(content);
		// Only the replied-to user's name is added; every other field comes from
		// createPublicComment.
		bean.setReplyUserName(replyUser.getName());
		return bean;
	}

	/** The current user's praise. */
	public static UpvoteListBean createCurUserFavortItem() {
		// Unlike a comment, the praise row carries no avatar and no time.
		Role role = BaseApplication.getRole();
		UpvoteListBean bean = new UpvoteListBean();
		bean.setAreaAbb(role.getAreaAbb());
		bean.setUserId(role.getUserId());
		bean.setUserName(role.getUsername());
		bean.setUserType(role.getUserType());
		return bean;
	}
}

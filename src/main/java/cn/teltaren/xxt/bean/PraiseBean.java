/*
 * Records one like by pairing an id with the AlbumCommentUser who gave it. It is a Serializable
 * bean whose setters store their values as given.
 */
package cn.teltaren.xxt.bean;

import cn.teltaren.xxt.bean.classcircle.AlbumCommentUser;

import java.io.Serializable;

/**
 * @title 点赞
 */
public class PraiseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private AlbumCommentUser user;

	public String getId() {
		return id;
	}

	

	public AlbumCommentUser getUser() {
		return user;
	}



	public void setId(String id) {
		this.id = id;
	}

	

	public void setUser(AlbumCommentUser user) {
		this.user = user;
	}



}

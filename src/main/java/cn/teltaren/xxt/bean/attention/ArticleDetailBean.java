/*
 * Inherits every ArticleBean field and also nests a separate ArticleBean; getArticle returns that
 * nested object, not this one. isFavorite is held as a String, so callers compare text rather than
 * test a boolean.
 */
package cn.teltaren.xxt.bean.attention;

/**
 * An article as its detail page loads it: the article's own fields (ArticleBean, as stored when
 * the user keeps it) with its comment count and whether the user keeps it.
 */
public class ArticleDetailBean extends ArticleBean {
	private static final long serialVersionUID = 1L;
	private ArticleBean article;
	private long commentCount;
	private String isFavorite;

	public ArticleBean getArticle() {
		return article;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public String getIsFavorite() {
		return isFavorite;
	}
}

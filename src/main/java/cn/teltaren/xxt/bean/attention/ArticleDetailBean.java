package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class ArticleDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArticleBean article;
	private String articleContent;
	private long articleId;
	private String articleTitle;
	private int articleType;
	private String articleUrl;
	private String categoryName;
	private long commentCount;
	private int flag;
	private List<AttentionImageBean> images;
	private String isFavorite;
	private long publicDateTime;
	private long readedCount;
	private List<VideoBean> videos;

	public ArticleBean getArticle() {
		return article;
	}

	public String getArticleContent() {
		return articleContent;
	}

	public long getArticleId() {
		return articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public int getArticleType() {
		return articleType;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public int getFlag() {
		return flag;
	}

	public List<AttentionImageBean> getImages() {
		return images;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public long getPublicDateTime() {
		return publicDateTime;
	}

	public long getReadedCount() {
		return readedCount;
	}

	public List<VideoBean> getVideos() {
		return videos;
	}
}

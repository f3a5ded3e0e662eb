/*
 * Article record that ORMLite maps to the table articlebean, each @DatabaseField field becoming a
 * column. The images and videos lists carry no annotation, so they move only in memory or through
 * Java serialization and are never written to that table. AttentionImageBean keeps an articleId
 * column that can tie image rows back to an article by this key.
 */
package cn.teltaren.xxt.bean.attention;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = "articlebean")
public class ArticleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	@DatabaseField
	private String articleContent;
	/**
	 * With id = true, articleId is the primary key supplied by the code rather than generated: two
	 * beans with the same articleId address one row, and a plain create of the second fails on the
	 * key.
	 */
	@DatabaseField(id = true)
	private long articleId;
	@DatabaseField
	private String articleTitle;
	@DatabaseField
	private int articleType;
	@DatabaseField
	private String articleUrl;
	@DatabaseField
	private int categoryId;
	@DatabaseField
	private String categoryName;
	@DatabaseField
	private int flag;
	/**
	 * Not a column, so ORMLite neither stores nor loads it; an article read back from the table
	 * has null images until set.
	 */
	private List<AttentionImageBean> images;
	@DatabaseField
	private long publicDateTime;
	@DatabaseField
	private String publishName;
	@DatabaseField
	private long readedCount;
	/**
	 * Also left out of the table, so a loaded article has null videos until setVideos runs.
	 */
	private List<VideoBean> videos;

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getFlag() {
		return flag;
	}

	public List<AttentionImageBean> getImages() {
		return images;
	}

	public void setImages(List<AttentionImageBean> images) {
		this.images = images;
	}

	public long getPublicDateTime() {
		return publicDateTime;
	}

	public void setPublicDateTime(long publicDateTime) {
		this.publicDateTime = publicDateTime;
	}

	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}

	public long getReadedCount() {
		return readedCount;
	}

	public void setReadedCount(long readedCount) {
		this.readedCount = readedCount;
	}

	public List<VideoBean> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoBean> videos) {
		this.videos = videos;
	}
}

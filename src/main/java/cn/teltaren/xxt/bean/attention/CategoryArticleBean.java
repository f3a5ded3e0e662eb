/*
 * Groups a category's int id and name with its list of ArticleBean. getArticles and setArticles
 * pass the list reference itself, so a change made through either side shows in both, and a null
 * list is stored as given.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class CategoryArticleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ArticleBean> articles;
	private int categoryId;
	private String categoryName;

	public List<ArticleBean> getArticles() {
		return articles;
	}

	public void setArticles(List<ArticleBean> articles) {
		this.articles = articles;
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
}

/*
 * Search result with a list of ArticleBean and a separate int searchCount; the count is set on its
 * own, so it can differ from the list's size.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class SearchArticleBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ArticleBean> articles;
	private int searchCount;

	public List<ArticleBean> getArticles() {
		return articles;
	}

	public void setArticles(List<ArticleBean> articles) {
		this.articles = articles;
	}

	public int getSearchCount() {
		return searchCount;
	}

	public void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}
}

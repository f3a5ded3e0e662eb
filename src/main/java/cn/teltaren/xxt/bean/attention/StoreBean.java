/*
 * Describes one stored favourite: its favourite id, when it was favourited, and the article's
 * details, on top of the members inherited from BaseBean.
 */
package cn.teltaren.xxt.bean.attention;

import cn.teltaren.xxt.bean.BaseBean;

import java.io.Serializable;

/**
 * 收藏文章
 */
public class StoreBean extends BaseBean implements Serializable {
    private long favoriteId;// 文章收藏id
    private long favoriteDateTime;// 收藏时间
    /**
     * Held by reference and null until setArticleDetailBean is called; the getter returns it as
     * stored.
     */
    private ArticleDetailBean articleDetailBean;// 文章详细信息

    public ArticleDetailBean getArticleDetailBean() {
        return articleDetailBean;
    }

    public long getFavoriteDateTime() {
        return favoriteDateTime;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public void setArticleDetailBean(ArticleDetailBean articleDetailBean) {
        this.articleDetailBean = articleDetailBean;
    }

    public void setFavoriteDateTime(long favoriteDateTime) {
        this.favoriteDateTime = favoriteDateTime;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }
}

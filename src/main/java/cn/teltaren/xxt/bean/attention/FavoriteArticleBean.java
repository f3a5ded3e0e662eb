/*
 * Links one favourited article's details with the time it was favourited; the setter stores the
 * caller's ArticleDetailBean reference, so the getter returns that same object.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

/**
 * 收藏文章
 */
public class FavoriteArticleBean implements Serializable {
    private ArticleDetailBean articleDetail;// 文章详情
    /**
     * A raw long that reads as 0 until set; no unit or format is fixed here.
     */
    private long favoriteDateTime;
public ArticleDetailBean getArticleDetail() {
        return articleDetail;
    }
public long getFavoriteDateTime() {
        return favoriteDateTime;
    }
public void setArticleDetail(ArticleDetailBean articleDetail) {
        this.articleDetail = articleDetail;
    }
public void setFavoriteDateTime(long favoriteDateTime) {
        this.favoriteDateTime = favoriteDateTime;
    }

}

/*
 * Wraps a list of favourited articles together with a total count, each held as given with plain
 * getters and setters.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;
import java.util.List;

public class FavoriteArticleTopBean implements Serializable {

    public List<FavoriteArticleBean> getFavoriteArticles() {
        return favoriteArticles;
    }

    public long getTotal() {
        return total;
    }

    public void setFavoriteArticles(List<FavoriteArticleBean> favoriteArticles) {
        this.favoriteArticles = favoriteArticles;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    private List<FavoriteArticleBean> favoriteArticles;// 收藏文章
    /**
     * Set separately from the list, so nothing ties it to the size of favoriteArticles.
     */
    private long total;

}

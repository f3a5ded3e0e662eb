/*
 * Pairs an age-section id with a category id to describe one subscription; both are longs that
 * read as 0 until set, and the class can be passed through Java serialization.
 */
package cn.teltaren.xxt.bean.attention;

import java.io.Serializable;

/**
 * 用户的关注
 */
public class AttentionSubscribeBean implements Serializable {

    private long ageSectionId;// 年龄段编号
    private long categoryId;// 关注类别编号

    public long getAgeSectionId() {
        return ageSectionId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setAgeSectionId(long ageSectionId) {
        this.ageSectionId = ageSectionId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}

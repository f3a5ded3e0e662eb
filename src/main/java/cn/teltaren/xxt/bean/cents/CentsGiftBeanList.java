/*
 * Response holding the gift items on offer and the user's available score, on top of the fields
 * inherited from BaseResponse.
 */
package cn.teltaren.xxt.bean.cents;

import cn.teltaren.xxt.bean.BaseResponse;

import java.util.ArrayList;

/**
 * 积分商品类模型
 */
public class CentsGiftBeanList extends BaseResponse {
    private int avaliabelScore;
    /**
     * Null, not an empty list, until setItems is called, so readers must check it before
     * iterating.
     */
    private ArrayList<CentsGiftBean> items;

    public int getAvaliabelScore() {
        return avaliabelScore;
    }

    public ArrayList<CentsGiftBean> getItems() {
        return items;
    }

    public void setAvaliabelScore(int avaliabelScore) {
        this.avaliabelScore = avaliabelScore;
    }

    public void setItems(ArrayList<CentsGiftBean> items) {
        this.items = items;
    }
}
